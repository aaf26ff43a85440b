/*
 * Collects a new bank card holder name and card number, joins them with the member id and
 * bank-card phone stored in the "test" preferences, and posts them to the backend. onCreate binds
 * the views and sends taps on the back image and the submit button to onClick. The submit button
 * runs post_go, which builds the request and hands it to ApiTool with a listener. When the reply
 * arrives, its message is toasted, and a "success" flag opens RessetcaedActivity and closes this
 * screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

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

public class CardcodeActivity1 extends Activity implements OnClickListener {
	private FButton card_fbt_go;
	private EditText card_ed_cardnum3;
	private EditText card_ed_name3;
	private ImageView card_tv_back3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_settings_change_card3);
		card_tv_back3 = (ImageView) findViewById(R.id.card_tv_back3);
		card_ed_name3 = (EditText) findViewById(R.id.card_ed_name3);
		card_ed_cardnum3 = (EditText) findViewById(R.id.card_ed_cardnum3);
		card_fbt_go = (FButton) findViewById(R.id.card_fbt_go);
		card_tv_back3.setOnClickListener(this);
		card_fbt_go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_tv_back3:
			finish();
			break;
		case R.id.card_fbt_go:
			try {
				// onClick cannot throw the checked exceptions that post_go declares, so they are
				// caught here and nothing further happens.
				post_go();
			} catch (Exception e) {
			}
			break;

		}

	}

	/*
	 * 提交新的银行卡信息
	 */
	public void post_go() throws ClientProtocolException, IOException,
			JSONException {
		// CardmessageActivity reads the same "test" file; a missing key yields an empty string,
		// which is sent as it is.
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		String id = sharedPreferences.getString("id", "");
		String phone = sharedPreferences.getString("bank_card_phone", "");

		// Trimming drops leading and trailing spaces typed into the fields before they are sent.
		String name = card_ed_name3.getText().toString().trim();
		String number = card_ed_cardnum3.getText().toString().trim();
		RequestParams params = new RequestParams();
		System.out.println("id_______________" + id);
		System.out.println("name_______________" + name);
		System.out.println("number_______________" + number);
		System.out.println("phone_______________" + phone);
		params.addBodyParameter("id", id);
		params.addBodyParameter("bank_card_name", name);
		params.addBodyParameter("bank_card_phone", phone);
		params.addBodyParameter("bank_card_number", number);
		ApiTool tool = new ApiTool();
		// The outcome comes back through the listener callbacks; only onError and onComplete act,
		// and the other callbacks are left empty.
		tool.postApi(
				"https://backend.example/index.php/Api/MemberCenter/resetBackCard_2",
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

						ToastUtils.show(CardcodeActivity1.this,
								errorMap.get("message"));

					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {

						// The reply is parsed twice, once for "message" to toast and once for
						// "flag" to decide whether to move on.
						ToastUtils.show(CardcodeActivity1.this, JSONUtils
								.parseKeyAndValueToMap(jsonStr)
								.get("message"));
						String flag = JSONUtils
								.parseKeyAndValueToMap(jsonStr).get("flag");
						System.out.println("flag____________________" + flag);
						// Calling equals on the literal keeps a missing or null flag from
						// throwing; it simply fails the test.
						if ("success".equals(flag)) {
							Intent intent = new Intent(CardcodeActivity1.this,
									RessetcaedActivity.class);
							startActivity(intent);
							// Finishing here means Back from RessetcaedActivity skips this form.
							finish();

						}

					}

					@Override
					public void onCancelled() {

					}
				});

	}
}
