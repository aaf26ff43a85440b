/*
 * Runs the second step of changing the bound phone number: the user types a new number, requests
 * an SMS code for it, and submits the number, code and stored user id through Reset_phone_2.
 * Replies arrive in onComplete, which is matched by URL substring. A sent code starts a 60-second
 * button countdown. A reset reply saves the new number as "phone" in the "test" SharedPreferences
 * and opens HomepageActivity with the number as extras. The saved number is the one
 * ResetPhoneActivity later reads and masks.
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Reset_phone_2;
import com.example.liul.http.Yanzhengma;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ResetPhoneActivity2 extends BaseAty implements View.OnClickListener{

	private ImageView phone2_img_back;
	private FButton phone2_fbt_code,phone2_btn_go;
	private EditText phone2_et_code,phone2_et_phone;
	private String phonenumber;
	private String url="http://api.example/index.php/Api/RegisterLogin/sendVerify";
	private String url1="http://api.example/index.php/Api/MemberCenter/reset_phone_2";
	private String ms;
	private String verify;
	private Yanzhengma yanzhengma;//验证码的bean
	private MyCount myCount; //获取验证码倒计时
	private String vCode;
	private Reset_phone_2 reset_phone_2; //第二步操作网络请求的bean
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		getIntent();

	}
	@Override
	@OnClick({R.id.phone2_img_back,R.id.phone2_fbt_code,R.id.phone2_btn_go})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone2_img_back:
			finish();
			break;
		case R.id.phone2_fbt_code:
			// Trimmed, so stray spaces from the keyboard are not sent.
			phonenumber = phone2_et_phone.getText().toString().trim();
			System.out.println("---------------------手机号："+phonenumber);
			String type="bind";
			showProgressDialog();
			yanzhengma.sendVerify(phonenumber, type, this);
			break;
		case R.id.phone2_btn_go:
			// Read again at submit time; whatever is in the field now is the number saved after a
			// reset reply.
			phonenumber = phone2_et_phone.getText().toString().trim();
			verify = phone2_et_code.getText().toString().trim();
			showProgressDialog();
			// user_id comes from preferences in initialized, not from the intent.
			reset_phone_2.verifyNewPhone(phonenumber, user_id, verify, this);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.phone_reset2;
	}
	@Override
	protected void initialized() {
		phone2_img_back=(ImageView) findViewById(R.id.phone2_img_back);
		phone2_et_code = (EditText) findViewById(R.id.phone2_et_code);
		phone2_et_phone = (EditText) findViewById(R.id.phone2_et_phone);
		phone2_fbt_code = (FButton) findViewById(R.id.phone2_fbt_code);
		phone2_btn_go = (FButton) findViewById(R.id.phone2_btn_go);
		
		//从sp中将user_id取出来
		SharedPreferences sharedPreferences= getSharedPreferences("test",   
              MODE_PRIVATE);
		// An empty string is sent as the id when no login id is stored.
		user_id = sharedPreferences.getString("id", "");
		yanzhengma=new Yanzhengma();
		reset_phone_2 = new Reset_phone_2(); 
	}
	@Override
	protected void requestData() {
		
	}	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.contains("sendVerify")){
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			ToastUtils.show(this, map.get("message"));
			// As in the first step, the flag is compared only when the parsed map is non-empty.
			if (!MapUtils.isEmpty(map) && map.get("flag").equals("success")) 
			{
				showToast("发送成功");
				//先获取验证码
				vCode = map.get("message");
				//开始计时
				if (myCount == null)
					myCount = new MyCount(60000, 1000);
				myCount.start();
			}
		}
		// The flag is not checked, so any reply on this URL saves the number and leaves the
		// screen.
		if(requestUrl.contains("reset_phone_2")){
		ToastUtils.show(this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
		Intent intent=new Intent(ResetPhoneActivity2.this, HomepageActivity.class);
		//将手机号存入sp
		SharedPreferences mySharedPreferences= getSharedPreferences("test",   
             Context.MODE_PRIVATE);  
		//实例化SharedPreferences.Editor对象  
		SharedPreferences.Editor editor = mySharedPreferences.edit();  
		//用putString的方法保存数据  
		editor.putString("phone", phonenumber);
		//提交当前数据  
		editor.commit();  
		// The same number is passed under two extra keys.
		intent.putExtra("shoujihao", phonenumber);
		intent.putExtra("phone", phonenumber);
		startActivity(intent);
		// Finishing removes this step, so back does not return to it.
		finish();
		}
	}

	//计时器的方法
	final class MyCount extends CountDownTimer
	{

		public MyCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) 
		{
			// Shows whole seconds left, truncated; the button stays disabled until onFinish.
			phone2_fbt_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");//按钮上文字
			phone2_fbt_code.setBackgroundColor(Color.parseColor("#545454"));
			phone2_fbt_code.setTextColor(Color.WHITE);
			phone2_fbt_code.setEnabled(false);
		}

		public void onFinish() 
		{
			// Restores the label and colours and enables the button again, so a new code can be
			// requested.
			phone2_fbt_code.setText("获取验证码");
			phone2_fbt_code.setTextColor(Color.WHITE);
			phone2_fbt_code.setBackgroundColor(Color.parseColor("#009900"));
			phone2_fbt_code.setEnabled(true);
		}
	}
}
