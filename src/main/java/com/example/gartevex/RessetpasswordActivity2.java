/*
 * First step of resetting the login password: it asks for an SMS verification code for the stored
 * phone number and, once the user types a code, passes it to RessetpasswordActivity as the verify
 * extra. The code button calls Yanzhengma.sendVerify with type retrieve and this activity as
 * listener. onComplete handles only URLs containing sendVerify, and on a success flag it starts
 * the 60-second MyCount timer, which disables the button and shows the seconds left. onDestroy
 * cancels the timer so it stops updating the button once the screen is gone.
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
import com.example.liul.http.Yanzhengma;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * 登陆密码重置
 * 
 * 
 */
public class RessetpasswordActivity2 extends BaseAty implements View.OnClickListener {
	private FButton person_pass_btn_go, person_resetpassword_fbt_code;// 下一步
	private EditText person_resetpassword_et_code;// 验证码
	private String xinxi1,vCode,ms;
	private MyCount myCount;
	private Yanzhengma yanzhengma;
	private ImageView resetpassword2_img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}



	@Override
	@OnClick({R.id.resetpassword2_img_back,R.id.person_pass_btn_go,R.id.person_resetpassword_fbt_code})
	 public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpassword2_img_back:
			finish();
			break;
		case R.id.person_pass_btn_go:
			String verify = person_resetpassword_et_code.getText().toString();// 验证码
			// Only empty input is refused here; the code is not checked on this screen and simply
			// travels on to the next one.
			if (!verify.equals("")){
				Intent intent = new Intent(RessetpasswordActivity2.this,
						RessetpasswordActivity.class);
				intent.putExtra("verify", verify);
				startActivity(intent);
				}else{ToastUtils.show(RessetpasswordActivity2.this, "请输入验证码");}
			
			break;
				
		case R.id.person_resetpassword_fbt_code:
			SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
			// The phone number comes from the same test preferences that store id; if it was never
			// saved, this is an empty string.
			String phonenumber=preferences.getString("phone", "");
			System.out.println("---------------------手机号："+phonenumber);
			String type="retrieve";
			showProgressDialog();
			// Passing this makes the reply arrive at onComplete, where it is picked out by URL.
			yanzhengma.sendVerify(phonenumber, type, this);
			break;
			
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.person_reset_login_password2;
	}

	@Override
	protected void initialized() {
		xinxi1 = getIntent().getStringExtra("xinxi1");
		person_pass_btn_go=(FButton) findViewById(R.id.person_pass_btn_go);
		person_resetpassword_fbt_code=(FButton) findViewById(R.id.person_resetpassword_fbt_code);
		person_resetpassword_et_code=(EditText) findViewById(R.id.person_resetpassword_et_code);
		resetpassword2_img_back=(ImageView) findViewById(R.id.resetpassword2_img_back);
		yanzhengma = new Yanzhengma();
	}

	@Override
	protected void requestData() {

	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Other requests that come back through this listener fail this check and are ignored.
		if (requestUrl.contains("sendVerify")) {
			Map<String, String> map =JSONUtils.parseKeyAndValueToMap(jsonStr);
			ToastUtils.show(RessetpasswordActivity2.this,map.get("message"));
			// The flag is read only when the parsed map has entries.
			if (!MapUtils.isEmpty(map)) {
				if ("success".equals(map.get("flag"))) {
					showToast("发送成功");
					vCode=map.get("message");
                	// The timer is created once and reused, so pressing the button after a
                	// finished countdown starts the same timer again.
                	if (myCount == null) {
    					// The timer runs 60000 ms in total and ticks every 1000 ms, so the label
    					// counts down about sixty times before onFinish.
    					myCount = new MyCount(60000, 1000);
    				}
						myCount.start();
				}
				}
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myCount != null) {
			// Cancelling here stops onTick and onFinish from running against the button after the
			// activity has been destroyed.
			myCount.cancel();
		}
	}
	final class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label, white text and green background come
			// back and the button is enabled again.
			person_resetpassword_fbt_code.setText("获取验证码");
			person_resetpassword_fbt_code.setTextColor(Color.WHITE);
			person_resetpassword_fbt_code.setBackgroundColor(Color.parseColor("#009900"));
			person_resetpassword_fbt_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division cuts the value down, so 12500 ms remaining shows as 12.
			person_resetpassword_fbt_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			person_resetpassword_fbt_code.setBackgroundColor(Color.parseColor("#545454"));
			person_resetpassword_fbt_code.setTextColor(Color.WHITE);
			// The button stays disabled for every tick, so a second code request cannot start
			// while the countdown runs.
			person_resetpassword_fbt_code.setEnabled(false);
		}
	}
}
