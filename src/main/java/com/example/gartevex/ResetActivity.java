/*
 * Runs the first step of a password reset: the user requests an SMS code for a phone number, then
 * submits the phone and code to the server. Both requests run on background threads and send their
 * JSON replies through jiexi. jiexi records the reply's "flag" and "message" values in fields and
 * posts the message to the main-thread handler as a toast. After the verify request, a runnable
 * posted to the same handler opens ResetActivity2 when the recorded flag is "success", passing the
 * message value along as the "yonghuid" extra.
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

import com.lidroid.xutils.http.client.util.URLEncodedUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends Activity implements View.OnClickListener{
	private ImageView reset_img_back;
	private EditText reset_et_phone,reset_et_verify;
	private FButton reset_fbtn_code,reset_fbtn_next;
    /**
     * Holds the "flag" of whichever reply jiexi parsed last. The code request and the verify
     * request both write it, so the next-button check sees the latest reply that came back with
     * status 200.
     */
    private String zhuangtai="";
    /**
     * Set from the reply's "message" value, not from any id field, and forwarded to ResetActivity2
     * unchanged.
     */
    private String yonghuid="";
	private static String url1="http://api.example/index.php/Api/RegisterLogin/sendVerify";
	private static String url2="http://api.example/index.php/Api/MemberCenter/reset_password_1";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window. FEATURE_NO_TITLE);  
		setContentView(R.layout.reset_forget);
		reset_img_back=(ImageView) findViewById(R.id.reset_img_back);
		reset_et_phone=(EditText) findViewById(R.id.reset_et_phone);
		reset_et_verify=(EditText) findViewById(R.id.reset_et_verify);
		reset_fbtn_code=(FButton) findViewById(R.id.reset_fbtn_code);
		reset_fbtn_next=(FButton) findViewById(R.id.reset_fbtn_next);
		reset_img_back.setOnClickListener(this);
		reset_fbtn_code.setOnClickListener(this);
		reset_fbtn_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_img_back:
			finish();
			break;
		case R.id.reset_fbtn_code:
			// Copied into final locals so the anonymous thread can capture them.
			final String phonenumber=reset_et_phone.getText().toString();
			final String type="retrieve";
			// The HTTP call is blocking, so it runs on a new thread; any exception, including a
			// JSON parse failure, is only printed.
			new Thread(){
				public void run(){
					try {
						post1(url1, phonenumber, type);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.reset_fbtn_next:
			
			String verify=reset_et_verify.getText().toString();
			String phone=reset_et_phone.getText().toString();

			// Both fields must be non-empty before any request is sent; otherwise only the toast
			// appears.
			if(!verify.equals("")&&!phone.equals("")){
				new Thread(){
					public void run(){
						try {
							post_reset1(url2);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached whether post_reset1 returned or threw, because all its checked
						// exceptions are caught above; the zhuangtai check alone decides whether
						// to navigate. Posting to the handler moves startActivity back to the main
						// thread.
						handler.post(new Runnable(){
							public void run(){
								if(zhuangtai.equals("success")){
									Intent intent=new Intent(ResetActivity.this, ResetActivity2.class);
									intent.putExtra("yonghuid", yonghuid);
									startActivity(intent);
								}
							}
						});
					}
				}.start();
			}else{

				Toast.makeText(ResetActivity.this, "各选项不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
/**第一次操作**/
	public void post_reset1(String url) throws ClientProtocolException, IOException, JSONException{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		// The fields are read again here, on the worker thread, rather than taken from onClick.
		String phone=reset_et_phone.getText().toString();
		String verify=reset_et_verify.getText().toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone",phone));
		params.add(new BasicNameValuePair("verify",verify));
		
		// Sends a form-encoded body, e.g. phone=12345&verify=6789.
		httppost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse httpResponse = httpclient.execute(httppost);
		int code=httpResponse.getStatusLine().getStatusCode();
		System.out.println(code+"--------------------codeeee");
		// Any other status skips parsing, so zhuangtai and yonghuid keep their earlier values and
		// no toast is shown.
		if(code==200){
			HttpEntity httpEntity = httpResponse.getEntity();
			String json=EntityUtils.toString(httpEntity);
			System.out.println(json+"/*/*/*/*/*/*/*json");
			jiexi(json);
			
		}
	}
	
	public void post1(String url,String phone,String type) throws ClientProtocolException, IOException, JSONException{
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("phone",phone));
		// Builds the query in list order, e.g. type=retrieve&phone=12345, giving
		// url1?type=retrieve&phone=12345.
		String param =URLEncodedUtils.format(params, "UTF-8");
		String urlstr=url+"?"+param;
		HttpGet getMethod=new HttpGet(urlstr);
		
		HttpClient httpClient=new DefaultHttpClient();
		try {
			HttpResponse response=httpClient.execute(getMethod);
			int statusCode=response.getStatusLine().getStatusCode();
			if(statusCode==200){
				String json=EntityUtils.toString(response.getEntity(), "utf-8");
				jiexi(json);
				
			}
			
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	public void jiexi(String json) throws JSONException{
		System.out.println("8888888888888888888888888888888");
		// Throws JSONException if the body is not a JSON object; callers only print it.
		JSONObject jsonObject=new JSONObject(json);
		Iterator keys = jsonObject.keys();
		// Only the "flag" and "message" keys are used; keys may come in any order, and both are
		// handled on the same pass.
		while (keys.hasNext()) {
			String key=(String) keys.next();
			if(key.equals("flag")){
				this.zhuangtai=jsonObject.getString(key);
			}
			if(key.equals("message")){
				String message=jsonObject.getString(key);
				System.out.println(message+"*-*-*--*-*--message");
				Message msg=new Message();
				Bundle data=new Bundle();
				yonghuid=message;
				data.putString("message", message);
				msg.setData(data);
				msg.what=0;
				// jiexi runs on a worker thread, so the toast is handed to the main-thread handler
				// as a what==0 message.
				handler.sendMessage(msg);
			}
		}
	}
	HashMap<String, Object> map=new HashMap<String, Object>();
	/**
	 * Built during construction on the main thread, so it is bound to the main looper and can show
	 * toasts and start activities.
	 */
	Handler handler= new Handler(){
		public void handleMessage(android.os.Message msg){
			if(msg.what==0){
				
			String message = msg.getData().getString("message");
			
			Toast.makeText(ResetActivity.this, message+"", Toast.LENGTH_SHORT).show();
			}
		
		};
		
	};
	
}
