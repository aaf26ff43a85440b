/*
 * Final screen of the credit flow; its button goes back to HomepageActivity in a fresh task,
 * passing the extra "aa" set to 1.
 */
package com.example.gartevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Xindai6Activity extends BaseAty {

	@ViewInject(R.id.xindai6_fbtn_back)
	public FButton xindai6_fbtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xindai6;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick({ R.id.xindai6_fbtn_back })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xindai6_fbtn_back:
			Intent intent = new Intent(this, HomepageActivity.class);
			intent.putExtra("aa", 1);
			// 清空任务栈后回到首页
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			break;
		}
	}
}
