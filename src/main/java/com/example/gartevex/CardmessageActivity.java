/*
 * First step of changing a bank card: shows the stored phone number masked, lets the user request
 * an SMS verification code, and submits the typed code. initialized binds the views and builds the
 * masked prompt from the "phone" preference. The code button runs get_code, which sends the phone
 * with type "bindCard"; a success reply starts MyCount, a 60-second countdown that disables that
 * button while it runs. The next button runs post_login, which posts id, code and phone; a success
 * flag opens CardcodeActivity. Both buttons show a progress dialog first, and the onError and
 * onComplete callbacks of each request remove it. onDestroy cancels the countdown.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

public class CardmessageActivity extends BaseAty implements View.OnClickListener {
	private ImageView card_tv_back1;
	private FButton card_fbt_next1;
	private TextView card_tv_phonenum1;
	private EditText card_tv_code;
	private FButton card_fbt_phonenum1;
	/**
	 * Set from the "message" field of a successful get_code reply.
	 */
	private String vCode;
	/**
	 * Holds the masked phone number shown in the prompt.
	 */
	private StringBuffer replace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.person_settings_change_card1;
	}

	@Override
	protected void initialized() {
		card_fbt_next1 = (FButton) findViewById(R.id.card_fbt_next1);
		card_tv_phonenum1 = (TextView) findViewById(R.id.card_tv_phonenum1);
		card_tv_back1 = (ImageView) findViewById(R.id.card_tv_back1);
		card_tv_code = (EditText) findViewById(R.id.card_tv_code);
		card_fbt_phonenum1 = (FButton) findViewById(R.id.card_fbt_phonenum1);
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		String phonenumber = sharedPreferences.getString("phone", "");
		
		//手机号中间四位变为****
		replace = new StringBuffer(phonenumber);
		// StringBuffer.replace throws only when start exceeds the length, and it clamps an end
		// past the length. So 12345678901 becomes 123****8901, and 12345 becomes 123****.
		if (phonenumber.length() >= 3) {
			replace.replace(3, 7, "****");
		}
		// The prompt asks the user to enter the SMS code received at the masked number.
		card_tv_phonenum1.setText("请输入" + replace + "收到的短信校验码");
	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick({ R.id.card_fbt_next1, R.id.card_fbt_phonenum1,
			R.id.card_tv_back1 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_fbt_next1:
			// The dialog shown here is removed in the onError or onComplete callback of the
			// request.
			showProgressDialog();
			post_login();
			break;
		case R.id.card_tv_back1:
			finish();
			break;
		case R.id.card_fbt_phonenum1:
			showProgressDialog();
			get_code();

			break;
		}
	}

	/*
	 * 点击下一步进入
	 */

	public void post_login() {
		// The id and phone come from the same "test" preferences file that CardcodeActivity1
		// reads.
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		String id = sharedPreferences.getString("id", "");
		String phone = sharedPreferences.getString("phone", "");
		String code = card_tv_code.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("verify", code);
		params.addBodyParameter("phone", phone);
		ApiTool tool = new ApiTool();
		tool.postApi(
				"https://backend.example/index.php/Api/MemberCenter/restBankCard_1",
				params, new ApiListener() {

					@Override
					public void onStarted() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onException(Exception exception) {

					}

					@Override
					public void onError(Map<String, String> errorMap) {
						removeProgressContent();
						ToastUtils.show(CardmessageActivity.this,
								errorMap.get("message"));

					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {
						removeProgressContent();
						ToastUtils.show(CardmessageActivity.this, JSONUtils
								.parseKeyAndValueToMap(jsonStr)
								.get("message"));
						String flag = JSONUtils
								.parseKeyAndValueToMap(jsonStr).get("flag");
						System.out.println("flag____________________" + flag);
						if ("success".equals(flag)) {
							Intent intent = new Intent(
									CardmessageActivity.this,
									CardcodeActivity.class);
							// This screen is not finished, so Back from CardcodeActivity returns
							// to it.
							startActivity(intent);

						}
					}

					@Override
					public void onCancelled() {

					}
				});

	}

	/*
	 * 获取验证码
	 */
	public void get_code() {
		RequestParams params = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		String phonenumber = sharedPreferences.getString("phone", "");
		// These values go in the query string, while post_login sends its values as body
		// parameters.
		params.addQueryStringParameter("phone", phonenumber);
		params.addQueryStringParameter("type", "bindCard");
		ApiTool tool = new ApiTool();
		tool.postApi(
				"http://backend.example/index.php/Api/RegisterLogin/sendVerify",
				params, new ApiListener() {

					@Override
					public void onStarted() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onException(Exception exception) {

					}

					@Override
					public void onError(Map<String, String> errorMap) {
						removeProgressContent();
						ToastUtils.show(CardmessageActivity.this,
								errorMap.get("message"));

					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {
						removeProgressContent();
						ToastUtils.show(CardmessageActivity.this, JSONUtils
								.parseKeyAndValueToMap(jsonStr)
								.get("message"));
						Map<String, String> map = JSONUtils
								.parseKeyAndValueToMap(jsonStr);
						// An empty parsed reply stops here, before the flag is read; the toast
						// above has already run.
						if (MapUtils.isEmpty(map)) {
							return;
						}
						// 返回验证码
						if ("success".equals(map.get("flag"))) {
							showToast("发送成功");
							vCode = map.get("message");
							// The timer is built once and reused. Each start counts down the full
							// 60000 ms again, with a tick every 1000 ms.
							if (myCount == null) {
								myCount = new MyCount(60000, 1000);
							}
							myCount.start();

						}

					}

					@Override
					public void onCancelled() {

					}
				});
	}

	/*
	 * 获取验证码倒计时
	 */

	final class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the seconds, so 59400 ms left shows 59. Disabling the
			// button blocks a second request while the count runs.
			card_fbt_phonenum1.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			card_fbt_phonenum1.setBackgroundColor(Color.parseColor("#545454"));
			card_fbt_phonenum1.setTextColor(Color.WHITE);
			card_fbt_phonenum1.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the count ends, the label, colour and enabled state are restored so a new code
			// can be requested.
			card_fbt_phonenum1.setText("获取验证码");
			card_fbt_phonenum1.setTextColor(Color.WHITE);
			card_fbt_phonenum1.setBackgroundColor(Color.parseColor("#009900"));
			card_fbt_phonenum1.setEnabled(true);
		}

	}

	/**
	 * Stays null until the first successful code reply creates it.
	 */
	private MyCount myCount;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from touching the views of a destroyed activity.
		if (myCount != null) {
			myCount.cancel();
		}
	}
}
