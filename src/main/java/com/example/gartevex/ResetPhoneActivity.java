/*
 * Runs the first step of changing the bound phone number. It reads the logged-in phone and id from
 * the "test" SharedPreferences and shows the phone with its middle digits masked. Its buttons send
 * an SMS code to that phone and then verify the typed code, through the Yanzhengma and
 * Reset_phone_1 helpers. Their replies come back in onComplete, which is matched by a URL
 * substring. A sent code starts a 60-second countdown on the code button; a verify reply opens
 * ResetPhoneActivity2 and closes this screen.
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
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Reset_phone_1;
import com.example.liul.http.Yanzhengma;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class ResetPhoneActivity extends BaseAty implements View.OnClickListener {

	private ImageView phone1_img_back;
	private EditText phone1_et_code;
	private FButton phone1_fbt_code, phone1_btn_next;
	private TextView phone1_tv;
	private String phonenumber;
	private StringBuffer replace;
	private String ms;
	private Yanzhengma yanzhengma;// 验证码的bean
	private Reset_phone_1 reset_phone_1;// 第二步网络请求的bean
	private MyCount myCount;// 获取验证码倒计时
	private String user_id;
	private String message;
	private String vCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.phone_reset1;
	}

	@Override
	protected void initialized() {
		getIntent();
		phone1_img_back = (ImageView)findViewById(R.id.phone1_img_back);
		phone1_tv=(TextView) findViewById(R.id.phone1_tv);
		phone1_et_code = (EditText)findViewById(R.id.phone1_et_code);
		phone1_fbt_code = (FButton) findViewById(R.id.phone1_fbt_code);
		phone1_btn_next = (FButton)findViewById(R.id.phone1_btn_next);

		// 从sp将用户登录的手机号显示在页面上
		SharedPreferences sharedPreferences = getSharedPreferences(
				"test", Context.MODE_PRIVATE);
		// An empty string is used when nothing is stored, which makes the masking step below
		// throw.
		phonenumber = sharedPreferences.getString("phone", "");
		user_id = sharedPreferences.getString("id", "");

		// 将手机号中间四位替换成*
		replace = new StringBuffer(phonenumber).replace(3, 7, "****");
		phone1_tv.setText("请输入" + replace + "收到的短信校验码");
		yanzhengma = new Yanzhengma();
		reset_phone_1 = new Reset_phone_1();
	}

	// 发现请求网络的部分在Yanzhengma Reset_phone_1 中
	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Replies are told apart only by a substring of the request URL.
		if (requestUrl.contains("sendVerify")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			ToastUtils.show(this, map.get("message"));
			// The flag is compared only when the parsed map is non-empty.
			if (!MapUtils.isEmpty(map) && map.get("flag").equals("success")) {
				showToast("发送成功");
				// 先获取验证码
				vCode = map.get("message");

				// 开始计时
				if (myCount == null)
					myCount = new MyCount(60000, 1000);
				myCount.start();
			}
		}
		// The flag is not checked here: any reply on this URL shows its message and moves to the
		// next step.
		if (requestUrl.contains("reset_phone_1")) {
			Map<String, String> values = JSONUtils.parseKeyAndValueToMap(jsonStr);
			message = values.get("message");
			ToastUtils.show(this, JSONUtils.parseKeyAndValueToMap(jsonStr)
					.get("message"));
			Intent intent = new Intent(ResetPhoneActivity.this,
					ResetPhoneActivity2.class);
			startActivity(intent);
			// Finishing removes this step from the back stack.
			finish();
		}
	}

	@OnClick({ R.id.phone1_img_back, R.id.phone1_fbt_code,
			R.id.phone1_btn_next })
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.phone1_img_back:
			finish();
			break;
		case R.id.phone1_fbt_code:
			String type = "bind";
			showProgressDialog();
			yanzhengma.sendVerify(phonenumber, type, this);
			break;
		case R.id.phone1_btn_next:
			String verify = phone1_et_code.getText().toString();
			showProgressDialog();
			// Sends the stored phone, not a typed one, together with the code the user entered.
			reset_phone_1.verifyOldPhone(phonenumber, verify, this);
			break;
		default:
			break;
		}

	}
	
	final class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Integer division truncates, e.g. 59999 ms left shows 59. The button stays disabled for
		 * the whole countdown.
		 */
		public void onTick(long millisUntilFinished) {
			phone1_fbt_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");// 按钮上文字
			phone1_fbt_code.setBackgroundColor(Color.parseColor("#545454"));
			phone1_fbt_code.setTextColor(Color.WHITE);
			phone1_fbt_code.setEnabled(false);
		}

		/**
		 * Restores the button's original text and colour and enables it again, so a new code can
		 * be requested.
		 */
		public void onFinish() {
			phone1_fbt_code.setText("获取验证码");
			phone1_fbt_code.setTextColor(Color.WHITE);
			phone1_fbt_code.setBackgroundColor(Color.parseColor("#009900"));
			phone1_fbt_code.setEnabled(true);
		}
	}

}
