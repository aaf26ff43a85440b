/*
 * Entry screen of the credit application. The user picks a personal or a company applicant; that
 * choice sets the static ca_type and starts Xindai2Activity with the same value under "identity".
 * The back icon closes the screen.
 */
package com.example.gartevex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class XindaiActivity extends BaseAty {
	/**
	 * Static, so other screens can read the choice; "1" for a personal applicant, "2" for a
	 * company. It keeps its value until the next pick or until the process ends.
	 */
	public static String ca_type = "";

	@ViewInject(R.id.xindai_img_back)
	public ImageView xindai_img_back;
	@ViewInject(R.id.xindai_fbtn_person)
	public FButton xindai_fbtn_person;
	@ViewInject(R.id.xindai_fbtn_company)
	public FButton xindai_fbtn_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xindai;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick({ 2131362123, 2131362122 })
	public void onClick(View v) {
		// The base class handles the click before this screen dispatches on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xindai_fbtn_person:
			ca_type = "1";
			// A personal applicant is passed on as identity "1", matching ca_type.
			Bundle bundle = new Bundle();
			bundle.putString("identity", "1");
			startActivity(Xindai2Activity.class, bundle);
			break;
		case R.id.xindai_fbtn_company:
			ca_type = "2";
			// A company applicant is passed on as identity "2", matching ca_type.
			Bundle bundle2 = new Bundle();
			bundle2.putString("identity", "2");
			startActivity(Xindai2Activity.class, bundle2);
			break;
		case R.id.xindai_img_back:
			finish();
			break;
		}
	}
}
