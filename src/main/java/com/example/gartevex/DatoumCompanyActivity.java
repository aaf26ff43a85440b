/*
 * Shows and edits a company member's profile. onCreate binds the views and then calls get_id,
 * whose GET reply fills the fields. Tapping the change label switches the fields to editable. Save
 * runs post_login, which posts the trimmed field values to modifyBaseData and closes the screen
 * when the reply's flag is "success". Both requests read the member id from the "test"
 * SharedPreferences file each time they run, and post_login also reads "type" from it.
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

import java.util.Map;

public class DatoumCompanyActivity extends Activity implements View.OnClickListener {
	private ImageView datoum_img_back_company;
	private EditText datoum_companyname;
	private EditText datoum_address_company;//寄件地址
	private EditText datoum_companyphone;
	private EditText datoum_personname_company;//经办人姓名
	private EditText datoum_qq_company;
	private EditText datoum_personphone;
	private EditText datoum_license;
	/**
	 * Filled from skill_name by get_id, but the change tap never enables it and post_login never
	 * sends it, so it is display-only here.
	 */
	private TextView datoum_skill_company;
	/**
	 * Tap target that unlocks the edit fields; onClick clears its own text when tapped.
	 */
	private TextView datoum_tv_change_company;
	private FButton datoum_save_company;
	private int state=0;
	private String url1="http://shop.example/index.php/Api/RegisterLogin/categoryList";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datoum_company);
		getIntent();
		datoum_img_back_company=(ImageView)findViewById(R.id.datoum_img_back_company);
		datoum_companyname=(EditText)findViewById(R.id.datoum_companyname);
		datoum_address_company=(EditText)findViewById(R.id.datoum_address_company);
		datoum_companyphone=(EditText)findViewById(R.id.datoum_companyphone);
		datoum_personname_company=(EditText)findViewById(R.id.datoum_personname_company);
		datoum_qq_company=(EditText)findViewById(R.id.datoum_qq_company);
		datoum_personphone=(EditText)findViewById(R.id.datoum_personphone);
		datoum_license=(EditText)findViewById(R.id.datoum_license);
		datoum_skill_company=(TextView)findViewById(R.id.datoum_skill_company);
		datoum_tv_change_company=(TextView)findViewById(R.id.datoum_tv_change_company);
		datoum_save_company=(FButton)findViewById(R.id.datoum_save_company);
		// All three clickable views share this activity as listener, and onClick tells them apart
		// by view id.
		datoum_img_back_company.setOnClickListener(this);
		datoum_save_company.setOnClickListener(this);
		datoum_tv_change_company.setOnClickListener(this);
		// Must come after the findViewById calls, because the reply handler writes straight into
		// these fields.
		get_id();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datoum_img_back_company://返回
			finish();
			break;
		case R.id.datoum_tv_change_company://修改
			// Editing is only ever switched on here; nothing in this class disables the fields
			// again, so a second tap just repeats the same state.
			datoum_tv_change_company.setText("");
			datoum_companyname.setEnabled(true);
			datoum_companyname.setTextColor(Color.parseColor("#000000"));
			datoum_address_company.setEnabled(true);
			datoum_address_company.setTextColor(Color.parseColor("#000000"));
			datoum_companyphone.setEnabled(true);
			datoum_companyphone.setTextColor(Color.parseColor("#000000"));
			datoum_personname_company.setEnabled(true);
			datoum_personname_company.setTextColor(Color.parseColor("#000000"));
			datoum_qq_company.setEnabled(true);
			datoum_qq_company.setTextColor(Color.parseColor("#000000"));
			datoum_personphone.setEnabled(true);
			datoum_personphone.setTextColor(Color.parseColor("#000000"));
			datoum_license.setEnabled(true);
			datoum_license.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.datoum_save_company://确认保存
			// Save is not gated on the change tap, so it can post the values exactly as get_id
			// loaded them.
			post_login();
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the profile as form body fields. The call is asynchronous, so it returns at once and
	 * the outcome arrives in the listener below.
	 */
	public void post_login(){
    	SharedPreferences sharedPreferences = getSharedPreferences("test",Context.MODE_PRIVATE);
		// A missing key yields "" rather than null, so the request is still sent, just with an
		// empty id or type.
		String  id=sharedPreferences.getString("id","");
		String  type=sharedPreferences.getString("type","");
		String company_name = datoum_companyname.getText().toString().trim();
		String company_address = datoum_address_company.getText().toString().trim();
		String company_tel = datoum_companyphone.getText().toString().trim();
		String company_person_name = datoum_personname_company.getText().toString().trim();
		String qq = datoum_qq_company.getText().toString().trim();
		// The person-phone field goes out as company_phone, while the company-phone field goes out
		// as company_tel; the same pairing is used when get_id reads them back.
		String company_phone = datoum_personphone.getText().toString().trim();
		String company_card_number = datoum_license.getText().toString().trim();
		   RequestParams params = new RequestParams();
	        params.addBodyParameter("id",id);
	        params.addBodyParameter("type",type);
	        params.addBodyParameter("qq",qq);
	        params.addBodyParameter("company_name",company_name);
	        params.addBodyParameter("company_address",company_address);
	        params.addBodyParameter("company_tel",company_tel);
	        params.addBodyParameter("company_person_name",company_person_name);
	        params.addBodyParameter("company_phone",company_phone);
	        params.addBodyParameter("company_card_number",company_card_number);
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
					// Shows the "message" entry of the error map; if there is none, the toast gets
					// null.
					ToastUtils.show(DatoumCompanyActivity.this, errors.get("message"));
				}
				
				@Override
				public void onComplete(String requestUrl, String jsonStr) {
				// The reply is parsed into a map once for the toast and again for the flag; both
				// parses read the same top-level keys.
				ToastUtils.show(DatoumCompanyActivity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
				      String flag = JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag");
					// Only the exact string "success" closes the screen. A missing flag gives
					// null, the comparison is false, and the user stays on the form after the
					// toast.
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
	 * Loads the stored profile for the saved id as a GET query parameter and copies each value
	 * into its view when the reply arrives.
	 */
	public void get_id(){
		SharedPreferences sharedPreferences = getSharedPreferences("test",Context.MODE_PRIVATE);
		String  id=sharedPreferences.getString("id","");
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",id);
		ApiTool apiTool = new ApiTool();
        apiTool.getApi("http://shop.example/index.php/Api/MemberCenter/memberBaseData",params, new ApiListener() {
			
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
			// Each key re-parses the whole reply. A key absent from the reply comes back null and
			// is passed as-is to setText.
			String company_name = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_name");
			String company_address = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_address");
			String company_tel = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_tel");
			String company_person_name = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_person_name");
			String skill_name = JSONUtils.parseKeyAndValueToMap(jsonStr).get("skill_name");
			String qq = JSONUtils.parseKeyAndValueToMap(jsonStr).get("qq");
			String company_phone = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_phone");
			String company_card_number = JSONUtils.parseKeyAndValueToMap(jsonStr).get("company_card_number");
			datoum_companyname.setText(company_name);
			datoum_address_company.setText(company_address);
			datoum_companyphone.setText(company_tel);
			// skill_name only reaches the read-only skill view; the other seven values go into the
			// editable fields that post_login later reads.
			datoum_skill_company.setText(skill_name);
			datoum_personname_company.setText(company_person_name);
			datoum_qq_company.setText(qq);
			datoum_personphone.setText(company_phone);
			datoum_license.setText(company_card_number);
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
}
