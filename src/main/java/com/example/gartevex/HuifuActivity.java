/*
 * Reply screen: the typed text is posted to the addReplay endpoint with the xunbao_id extra and
 * the stored user id. Both the back button and a completed post return RESULT_OK to the caller.
 * That result carries the original extras plus "aaa" (from "number1") and "bbb" (from "number2").
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.UrlthreepostMember;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HuifuActivity extends BaseAty {
	private String xunbao_id;
	private String id;
	private int alt;
	private String baojia_id;
	@ViewInject(R.id.kuaihuifu_img_back)
	public ImageView kuaihuifu_img_back;
	@ViewInject(R.id.add_content)
	public EditText add_content;
	@ViewInject(R.id.fbtn_querenhuifu)
	public FButton fbtn_querenhuifu;
	private UrlthreepostMember urlthreepostMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.activity_huifu;
	}

	@Override
	protected void initialized() {
		Intent it = getIntent();
		xunbao_id = it.getStringExtra("xunbao_id");
		urlthreepostMember = new UrlthreepostMember();
	}

	@Override
	protected void requestData() {
		SharedPreferences sharedpreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		// The id saved at login; it is empty if no login has been stored.
		id = sharedpreferences.getString("id", "");
		// "number1" defaults to 0 when absent; baojia_id stays null if "number2" is missing.
		alt = getIntent().getIntExtra("number1", 0);
		baojia_id = getIntent().getStringExtra("number2");
	}

	@OnClick({ R.id.kuaihuifu_img_back, R.id.fbtn_querenhuifu })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kuaihuifu_img_back:
			// The launching intent and its extras become the result, so the caller gets back
			// everything it sent plus "aaa" and "bbb".
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			bundle.putInt("aaa", alt);
			bundle.putString("bbb", baojia_id);
			intent.putExtras(bundle);
			HuifuActivity.this.setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.fbtn_querenhuifu:
			// The text is sent as typed, so an empty reply is posted too.
			String txt = add_content.getText().toString();
			showProgressDialog();
			urlthreepostMember.addReply("http://shop.example/index.php/Api/Offer/addReplay", xunbao_id, id,
					txt, HuifuActivity.this);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The server's "message" is shown whatever it says, then the screen closes with the same
		// result as the back button.
		ToastUtils.show(HuifuActivity.this, JSONUtils.parseKeyAndValueToMap(
				jsonStr).get("message"));
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bundle.putInt("aaa", alt);
		bundle.putString("bbb", baojia_id);
		intent.putExtras(bundle);
		HuifuActivity.this.setResult(RESULT_OK, intent);
		finish();
	}

}
