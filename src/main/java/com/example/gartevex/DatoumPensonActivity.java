/*
 * Shows and edits a personal member's profile: name, QQ, phone, address and a read-only skill
 * line. onCreate binds the views and calls get_id, whose GET reply fills them. The change label
 * enables the four edit fields. Save calls post_login, which posts those four values with the
 * stored id and type to modifyBaseData and closes the screen when the reply flag is "success". The
 * id and type come from the "test" SharedPreferences file on every request, not from fields of
 * this class.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DatoumPensonActivity extends Activity implements View.OnClickListener {
	private ImageView datoum_img_back_person;
	private EditText datoum_pensonname_person;//姓名
	private EditText datoum_qq_person;
	private EditText datoum_phonenum_person;//手机号
	private EditText datoum_address_person;//收货地址
	/**
	 * Display-only: filled from skill_name, never enabled by the change tap and never posted.
	 */
	private TextView datoum_skill_person;
	/**
	 * Tapping it unlocks the four edit fields and blanks its own text.
	 */
	private TextView datoum_tv_change_person;
	private FButton datoum_save_penson;
	private String url1="http://shop.example/index.php/Api/RegisterLogin/categoryList";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datoum_person);
		//初始化
		datoum_img_back_person=(ImageView) findViewById(R.id.datoum_img_back_person);
		datoum_pensonname_person=(EditText)findViewById(R.id.datoum_pensonname_person);
		datoum_qq_person=(EditText)findViewById(R.id.datoum_qq_person);
		datoum_phonenum_person=(EditText)findViewById(R.id.datoum_phonenum_person);
		datoum_address_person=(EditText)findViewById(R.id.datoum_address_person);
		datoum_skill_person=(TextView)findViewById(R.id.datoum_skill_person);
		datoum_tv_change_person=(TextView)findViewById(R.id.datoum_tv_change_person);
		datoum_save_penson=(FButton)findViewById(R.id.datoum_save_penson);
		//添加onclick
		datoum_img_back_person.setOnClickListener(this);
		datoum_tv_change_person.setOnClickListener(this);
		datoum_save_penson.setOnClickListener(this);
		// Called last in onCreate because the reply callback writes into the views bound above.
		get_id();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datoum_img_back_person://返回
			finish();
			break;
		case R.id.datoum_tv_change_person://修改
			datoum_tv_change_person.setText("");
			// Enables each edit field and sets its text to black. No code in this class reverses
			// this, so editing stays on until the activity closes.
			datoum_pensonname_person.setEnabled(true);
			datoum_pensonname_person.setTextColor(Color.parseColor("#000000"));
			datoum_qq_person.setEnabled(true);
			datoum_qq_person.setTextColor(Color.parseColor("#000000"));
			datoum_phonenum_person.setEnabled(true);
			datoum_phonenum_person.setTextColor(Color.parseColor("#000000"));
			datoum_address_person.setEnabled(true);
			datoum_address_person.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.datoum_save_penson://确认保存
			// post_login declares these checked exceptions and onClick cannot rethrow them, so
			// each one is caught and only printed; the screen shows nothing in that case.
			try {
				post_login();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
    /**
     * Builds a form body from the stored id and type plus the four trimmed fields, then posts it
     * asynchronously; the result is handled only inside the listener.
     */
    public void post_login() throws ClientProtocolException, IOException, JSONException{
    	SharedPreferences sharedPreferences = getSharedPreferences("test",Context.MODE_PRIVATE);
		// A missing key falls back to "", so the post still goes out, with empty values.
		String  id=sharedPreferences.getString("id","");
		String  type=sharedPreferences.getString("type","");
		String qq = datoum_qq_person.getText().toString().trim();
        String person_name = datoum_pensonname_person.getText().toString().trim();
        String person_phone = datoum_phonenum_person.getText().toString().trim();
        String person_address = datoum_address_person.getText().toString().trim();
        // Prints every outgoing value to standard output before the request is built.
        System.out.println("用户的id\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------id："+id);
        System.out.println("用户的type\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------type："+type);
        System.out.println("用户的qq\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------qq："+qq);
        System.out.println("用户的person_name\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------person_name："+person_name);
        System.out.println("用户的person_phone\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------person_phone："+person_phone);
        System.out.println("用户的person_address\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014---------person_address："+person_address);
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);
        params.addBodyParameter("type",type);
        params.addBodyParameter("qq",qq);
        params.addBodyParameter("person_name",person_name);
        params.addBodyParameter("person_phone",person_phone);
        params.addBodyParameter("person_address",person_address);
        ApiTool tool=new ApiTool();
        tool.postApi("https://shop.example/index.php/Api/MemberCenter/modifyBaseData", params, new ApiListener() {
        	
			@Override
			public void onStarted() {	
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onException(Exception e) {
			}
			
			@Override
			public void onError(Map<String, String> errors) {
				// Shows the error map's "message" entry as a toast; an absent entry passes null to
				// the toast.
				ToastUtils.show(DatoumPensonActivity.this, errors.get("message"));
			}
			
			@Override
			public void onComplete(String requestUrl, String jsonStr) {
			// The JSON reply is parsed twice, once for the message toast and once for the flag.
			ToastUtils.show(DatoumPensonActivity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			      String flag = JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag");
				// Only an exact "success" flag closes the screen; any other value, or none, leaves
				// the form open with the toast shown.
				if("success".equals(flag)){
					finish();
				}
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
   }
    /**
     * Fetches the member's stored profile by id as a GET query parameter and copies five reply
     * keys into the views.
     */
    public void get_id(){
    	SharedPreferences sharedPreferences = getSharedPreferences("test",Context.MODE_PRIVATE);
		String  id=sharedPreferences.getString("id","");
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi("http://shop.example/index.php/Api/MemberCenter/memberBaseData", params, new ApiListener() {
			
			@Override
			public void onStarted() {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onException(Exception e) {
				
			}
			
			@Override
			public void onError(Map<String, String> errors) {
				
			}
			
			@Override
			public void onComplete(String requestUrl, String jsonStr) {
			// Each lookup parses the whole reply again; a key the reply lacks gives null for that
			// view's text.
			String person_name = JSONUtils.parseKeyAndValueToMap(jsonStr).get("person_name");
			String person_address = JSONUtils.parseKeyAndValueToMap(jsonStr).get("person_address");
			String person_phone = JSONUtils.parseKeyAndValueToMap(jsonStr).get("person_phone");
			String skill_name = JSONUtils.parseKeyAndValueToMap(jsonStr).get("skill_name");
			String qq = JSONUtils.parseKeyAndValueToMap(jsonStr).get("qq");
			datoum_pensonname_person.setText(person_name);
			datoum_qq_person.setText(qq);
			datoum_phonenum_person.setText(person_phone);
			datoum_address_person.setText(person_address);
			datoum_skill_person.setText(skill_name);
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
    }
}
