/*
 * Edits the unit price and quantity of one offer, identified by the xunbao_id extra. A button
 * click sends both values through UrlthreeMember.editPrice with this activity as listener. When a
 * reply arrives, the entered values are returned to the caller as a RESULT_OK result.
 */
package com.example.gartevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.UrlthreeMember;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GaijiaActivity extends BaseAty  {

	@ViewInject(R.id.gaijia_img_back) 
	public EditText gaijia_img_back;
	@ViewInject(R.id.xiugai_money_edit) 
	public EditText xiugai_money_edit;
	@ViewInject(R.id.xiugai_number_edit) 
	public EditText xiugai_number_edit;
	@ViewInject(R.id.main_btn_xiugai) 
	public FButton main_btn_xiugai;
	
	private UrlthreeMember urlthreeMember;
	private String xunbao_id;
	private String danjia;
	private String number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_gaijia;
	}

	/**
	 * xunbao_id comes from the launching intent and is sent unchanged with every edit request.
	 */
	@Override
	protected void initialized() {
		xunbao_id = getIntent().getStringExtra("xunbao_id");
		urlthreeMember = new UrlthreeMember();
	}

	@Override
	protected void requestData() {
		
	}

	
	@OnClick({R.id.gaijia_img_back,R.id.main_btn_xiugai})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gaijia_img_back:
			finish();
			break;
		case R.id.main_btn_xiugai:
			// The raw text is sent without trimming or number checks; any validation is left to
			// the server.
			danjia = xiugai_money_edit.getText().toString();
			number = xiugai_number_edit.getText().toString();
			showProgressDialog();
			urlthreeMember.editPrice("http://api.shop.example/index.php/Api/Offer/editPrice", xunbao_id, danjia, number, GaijiaActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The caller gets RESULT_OK with the entered values whatever the reply says; only the
		// toast shows the server's message.
		super.onComplete(requestUrl, jsonStr);
		ToastUtils.show(GaijiaActivity.this,JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
		Intent intent = getIntent();
		// 获取意图中的bundle
		Bundle bundle = intent.getExtras();
		bundle.putString("danjia", danjia);
		bundle.putString("number", number);
		// 将bundle放入意图
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
