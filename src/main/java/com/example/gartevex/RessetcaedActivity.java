/*
 * Shows the member's bound bank card number and lets the user move on to change it. onCreate
 * inflates the layout, wires the back and change controls to onClick, then calls get_id, which
 * posts the stored member id to the myBankCard endpoint. The anonymous listener acts only in
 * onComplete, where it writes the returned bank_card_number into card_tv_cardnum0; its other five
 * callbacks are empty.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

/**
 * 修改绑定银行卡
 *
 */
public class RessetcaedActivity extends Activity implements View.OnClickListener {

	private ImageView card_tv_back0;
	private TextView card_tv_change;
	private TextView card_tv_cardnum0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_settings_change_card0);
		card_tv_back0=(ImageView) findViewById(R.id.card_tv_back0);
		card_tv_change=(TextView) findViewById(R.id.card_tv_change);
		card_tv_cardnum0=(TextView) findViewById(R.id.card_tv_cardnum0);
		card_tv_back0.setOnClickListener(this);
		card_tv_change.setOnClickListener(this);
		// get_id runs after the views are looked up, because its completion callback writes into
		// card_tv_cardnum0.
		get_id();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_tv_back0:
			finish();
			break;
		case R.id.card_tv_change:
			// CardmessageActivity opens on top, and this screen stays in the back stack beneath
			// it.
			Intent intent=new Intent(RessetcaedActivity.this, CardmessageActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	public void get_id(){
    	SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
    	// If no id was saved, this falls back to an empty string, so the request is still sent
    	// with an empty id.
    	String id=preferences.getString("id", "");
    	RequestParams params=new RequestParams();
    	params.addQueryStringParameter("id", id);
    	String uri="http://api.shop.example/index.php/Api/MemberCenter/myBankCard";
    	ApiTool apiTool=new ApiTool();
		apiTool.postApi(uri, params, new ApiListener() {
			@Override
			public void onCancelled() {
				
			}
			
			@Override
			public void onComplete(String requestUrl, String jsonStr) {
				// The response is read as a flat key/value map, and bank_card_number is taken from
				// its top level.
				Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
				String bank_card_number=map.get("bank_card_number");
				
				card_tv_cardnum0.setText(bank_card_number);
				
				
				
			}
			
			@Override
			public void onError(Map<String, String> error) {
				
			}
			
			@Override
			public void onException(Exception exception) {
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onStarted() {
				
			}
		});

}}
