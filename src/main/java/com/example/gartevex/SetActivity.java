/*
 * Shows a fixed list of settings entries and maps each tapped position to a page or action. The
 * positions in onItemClick follow the order in which initialized adds the names, so the two must
 * change together.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liul.BaseAty.BaseAty;
import com.gartevex.adapter.Shezhiadapter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：基本资料、账户安全、收货地址、店铺管理、拨打电话、检查更新。
 */
public class SetActivity extends BaseAty {

	@ViewInject(R.id.set_tv_back)
	private TextView set_tv_back;
	@ViewInject(R.id.set_lv)
	private ListView set_lv;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_set;
	}

	@Override
	protected void initialized() {
		List<String> list = new ArrayList<String>();
		list.add("基本资料");
		list.add("账户安全");
		list.add("收货地址");
		list.add("店铺管理");
		list.add("拨打电话");
		list.add("检查更新");
		// Shezhiadapter shows each name in its own row, so a row's index equals its list index.
		set_lv.setAdapter(new Shezhiadapter(this, list));
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick(R.id.set_tv_back)
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.set_tv_back:
			finish();
			break;
		}
	}

	@Override
	@OnItemClick(R.id.set_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Preferences are read on every tap, so values stored after this page opened are used.
		SharedPreferences sharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
		switch (position) {
		case 0:
			// type "1" 为企业用户（注册时上传企业照片），其余为个人
			if (sharedPreferences.getString("type", "").equals("1")) {
				startActivity(DatoumCompanyActivity.class, null);
			} else {
				startActivity(DatoumPensonActivity.class, null);
			}
			break;
		case 1:
			startActivity(SafetyActivity.class, null);
			break;
		case 2:
			// Passes 1 here, while the buy-now page passes 2 to the same activity.
			Bundle bundle = new Bundle();
			bundle.putInt("panduan", 1);
			startActivity(AddressActivity.class, bundle);
			break;
		case 3:
			startActivity(ShopingGlActivity.class, null);
			break;
		case 4:
			Bundle bundle2 = new Bundle();
			// Hands the stored phone to the next page, or an empty string when none is stored.
			bundle2.putString("phone", sharedPreferences.getString("phone", ""));
			startActivity(SignOutActivity.class, bundle2);
			break;
		case 5:
			UpdateManager.update_hint();
			break;
		}
		super.onItemClick(parent, view, position, id);
	}
}
