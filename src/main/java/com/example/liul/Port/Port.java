/*
 * Builds a registration request from one comma-separated string, sends it as a blocking HTTP POST,
 * and shows any "message" field of a 200 response as a short toast. post_register3 first stores
 * the top activity in the static context, then builds the JSON, posts it and passes the body to
 * jiexi. jiexi walks the response keys and hands each message to the shared static handler. The
 * handler runs on the main looper and shows the toast with the stored context, so post_register3
 * must run before any message arrives.
 */
package com.example.liul.Port;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.milatec.frame.tool.AppManager;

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

public class Port {	
	/**
	 * Set by post_register3 and read by the handler when it shows the toast, so its value is
	 * whichever activity was on top at the last call.
	 */
	private static Context content;
	private static Object value;
	private static ArrayList<Object> list;
	 // 创建handler实例类
    static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // 0x000 is 0, the same what value that jiexi sets; messages with any other what are
            // ignored.
            if (msg.what == 0x000) {
                Bundle bundle = msg.getData();
                String message = bundle.getString("message");
                // Appending "" turns a missing bundle entry into the text "null" rather than
                // passing null to makeText.
                Toast.makeText(content, message + "", Toast.LENGTH_SHORT).show();
             
                
            }
           
        }

    };
   public static void post_register3(String urls,String info) throws ClientProtocolException, IOException, JSONException{
// 拼出的json串
		content = AppManager.getInstance().getTopActivity();
		// The limit of -1 keeps trailing empty fields, so "u,p,p,,,,,," still yields nine entries.
		// Fewer than nine fields makes an index below throw ArrayIndexOutOfBoundsException.
		String[] array=info.split(",", -1);
		HttpClient httpClient= new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urls);
		JSONObject jsonObject = new JSONObject();
		// The fields are not read in order: for "u,p1,p2,qq,phone,skill,code,1,2", type is "1"
		// (index 7) and role is "2" (index 8).
		jsonObject.put("type",array[7]);
		jsonObject.put("account", array[0]);
		jsonObject.put("password", array[1]);
		jsonObject.put("re_password", array[2]);
		jsonObject.put("phone", array[4]);
		jsonObject.put("verify", array[6]);
		jsonObject.put("qq", array[3]);
		jsonObject.put("role", array[8]);
		jsonObject.put("skill", array[5]);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The whole JSON object travels as the value of one form-encoded field named "register".
        params.add(new BasicNameValuePair("register", jsonObject.toString()));
        httpPost.setEntity(new UrlEncodedFormEntity(params));
		HttpResponse response=httpClient.execute(httpPost);
		int code=response.getStatusLine().getStatusCode();
		System.out.println(code+"--------------------codeeee");
		// Any status other than 200 ends the call without reading the body and without showing a
		// toast.
		if(code==200){
			HttpEntity en=response.getEntity();
			String json=EntityUtils.toString(en);
			System.out.println(json+"/*/*/*/*/*/*/*json");
			jiexi(json);
			
		}
	}
public static void jiexi(String json) throws JSONException{
	System.out.println("8888888888888888888888888888888");
	JSONObject jsonObject = new JSONObject(json);
	
	// Keys are checked one by one, and only "message" leads to a visible result.
	Iterator<String> iter = jsonObject.keys();
	
	while (iter.hasNext()) {
		 String key=iter.next();
		 if(key.equals("flag")){
			 jsonObject.getString(key);
		 }
		 if(key.equals("message")){
			String message= jsonObject.getString(key);
			System.out.println(message+"*-*-*--*-*--message");

			 // The text is packed into a Bundle under "message" with what 0, which is exactly what
			 // handleMessage reads back.
			 Message msg = new Message();// 新建消息实例msg
		        Bundle bundle = new Bundle();
		        bundle.putString("message", message);
		        msg.setData(bundle);
		        msg.what = 0x000;

		        handler.sendMessage(msg);
		 }
			
			
		} 
	
	
	
	}
}
