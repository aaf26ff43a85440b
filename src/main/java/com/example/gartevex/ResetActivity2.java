/*
 * Runs the second step of a password reset: it sends two typed passwords and the "yonghuid" extra
 * from the first step to the server. The request runs on a background thread. jiexi stores the
 * reply's "message" in ms and queues a toast on the main-thread handler. A runnable posted after
 * the request compares ms with a fixed success text. If they match, it opens MainActivity in a
 * cleared task.
 */
package com.example.gartevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zero.android.common.view.FButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity2 extends Activity implements View.OnClickListener{
	private FButton reset_fbtn_go;
	private ImageView reset_img_back2;
	private EditText reset_et_pass1,reset_et_pass2;
	private static String url1="http://api.example/index.php/Api/MemberCenter/reset_password_2";
    /**
     * Last "message" value from the server. It is written on the worker thread and read in the
     * runnable posted to handler.
     */
    private String ms;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window. FEATURE_NO_TITLE);  
		setContentView(R.layout.reset_forget2);
		reset_img_back2=(ImageView) findViewById(R.id.reset_img_back2);
		reset_fbtn_go=(FButton) findViewById(R.id.reset_fbtn_go);
		reset_et_pass1=(EditText) findViewById(R.id.reset_et_pass1);
		reset_et_pass2=(EditText) findViewById(R.id.reset_et_pass2);
		reset_img_back2.setOnClickListener(this);
		reset_fbtn_go.setOnClickListener(this);
	}
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_img_back2:
			finish();
			break;
		case R.id.reset_fbtn_go:
			// The blocking POST runs off the main thread; failures are printed and leave ms
			// unchanged.
			new Thread(){
				public void run(){
					try {
						post_reset1(url1);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Queued after any toast message from jiexi, so the toast is scheduled first;
					// it runs even when the request failed.
					handler.post(new Runnable(){
						public void run(){
							// Calling equals on the literal keeps this false, not throwing, while
							// ms is still null.
							if("重置密码成功".equals(ms)){
								System.out.println("真的运行到这行的-。-。-。-。-。-。-。-。-");
								Intent intent=new Intent(ResetActivity2.this, MainActivity.class);

								// NEW_TASK with CLEAR_TASK clears the current task before
								// MainActivity starts, so the back button cannot return to either
								// reset screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
					});
				}
			}.start();
			break;
		default:
			break;
		}
		
	}
	/**第二次操作**/
	public void post_reset1(String url) throws ClientProtocolException, IOException, JSONException{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		String password=reset_et_pass1.getText().toString();
		String re_password=reset_et_pass2.getText().toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Set by ResetActivity from the first step's reply message; null if the activity was
		// started without that extra.
		String id=getIntent().getStringExtra("yonghuid");
		params.add(new BasicNameValuePair("id",id));
		params.add(new BasicNameValuePair("password",password));
		// Both password fields are sent exactly as typed.
		params.add(new BasicNameValuePair("re_password",re_password));
		
		httppost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse httpResponse = httpclient.execute(httppost);
		int code=httpResponse.getStatusLine().getStatusCode();
		System.out.println(code+"--------------------codeeee");
		// On a status other than 200, nothing is parsed, ms keeps its old value, and no navigation
		// happens.
		if(code==200){
			HttpEntity httpEntity = httpResponse.getEntity();
			String json=EntityUtils.toString(httpEntity);
			System.out.println(json+"/*/*/*/*/*/*/*json");
			jiexi(json);
			
		}
	}
	public void jiexi(String json) throws JSONException{
		System.out.println("8888888888888888888888888888888");
		JSONObject jsonObject=new JSONObject(json);
		Iterator keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key=(String) keys.next();
			if(key.equals("flag")){
				// The flag value is read but not stored; success is judged only from the message
				// text.
				jsonObject.getString(key);
			}
			if(key.equals("message")){
				String message=jsonObject.getString(key);
				System.out.println(message+"*-*-*--*-*--message");
				// Stored before the handler message is sent, so it is set before the runnable that
				// reads it is queued.
				ms=message;
				Message msg=new Message();
				Bundle data=new Bundle();
				data.putString("message", message);
				msg.setData(data);
				msg.what=0;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Created on the main thread with the activity, so it runs toasts on the main looper.
	 */
	Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg){
			if(msg.what==0){
				
			String message = msg.getData().getString("message");
			
			Toast.makeText(ResetActivity2.this, message+"", Toast.LENGTH_SHORT).show();
			System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			}
		
		};
		
	};

}
