/*
 * Security settings menu: a list of three labels whose row positions open the phone-number,
 * login-password and bank-card screens, plus a back control that finishes the activity. The order
 * of the labels added to the list must match the position cases in onItemClick.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartevex.adapter.Shezhiadapter;

import java.util.ArrayList;
import java.util.List;

public class SafetyActivity extends Activity implements View.OnClickListener {

	private TextView safety_tv_back;
	private ListView safety_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_safety);
		safety_lv=(ListView) findViewById(R.id.safety_lv);
		
		safety_tv_back=(TextView) findViewById(R.id.safety_tv_back);
		safety_tv_back.setOnClickListener(this);
		// Items 0, 1 and 2 here line up with cases 0, 1 and 2 below; if you reorder these adds,
		// reorder the switch the same way.
		List<String> list=new ArrayList<String>();
		list.add("修改手机号码");
		list.add("修改登陆密码");
		list.add("修改绑定银行卡");
		Shezhiadapter shezhiadapter=new Shezhiadapter(SafetyActivity.this, list);
		safety_lv.setAdapter(shezhiadapter);
		safety_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (position) {
				case 0:
					Intent intent=new Intent(SafetyActivity.this, ResetPhoneActivity.class);
					startActivity(intent);
					break;
				case 1:
					// The password change starts at the code request screen, which later opens
					// RessetpasswordActivity itself.
					Intent intent2=new Intent(SafetyActivity.this, RessetpasswordActivity2.class);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3=new Intent(SafetyActivity.this, RessetcaedActivity.class);
					startActivity(intent3);
					break;
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safety_tv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
