/*
 * Shows a seller's profile and lets buyers save the shop. initialized reads the seller id from the
 * intent and the member's id, role and login flag from preferences; then requestData asks
 * memberInfo for that seller. onComplete fills in head picture, name, star level, business and
 * address from the memberInfo reply, and shows the message from addCollection. BaseAty calls
 * initialized first, so imageLoader exists before any reply arrives.
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberInfo;
import com.example.liul.http.Membercollect;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;

import java.util.Map;

/**
 * 店铺（商家）页面：extra "id" 为商家会员 id。采购商（role "2"）可以收藏该店铺（收藏类型 "2"）。
 */
public class ShangjiaActivity extends BaseAty {

	@ViewInject(R.id.shangjia_tv_back)
	private TextView shangjia_tv_back;
	@ViewInject(R.id.shangjia_img_head)
	private ImageView shangjia_img_head;
	@ViewInject(R.id.shangjia_tv_name)
	private TextView shangjia_tv_name;
	@ViewInject(R.id.shangjia_img_star)
	private ImageView shangjia_img_star;
	@ViewInject(R.id.shangjia_tv_skill)
	private TextView shangjia_tv_skill;
	@ViewInject(R.id.shangjia_tv_address)
	private TextView shangjia_tv_address;
	@ViewInject(R.id.shangjia_btn_shoucang)
	private Button shangjia_btn_shoucang;

	private String m_id;// 商家id
	private String userid;
	private String role;
	private String denglu;
	private ImageLoader imageLoader;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shangjia;
	}

	@Override
	protected void initialized() {
		m_id = getIntent().getStringExtra("id");
		SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("id", "");
		role = sharedPreferences.getString("role", "");
		// Compared with "chenggong" on each collect tap. Any other value, including the empty
		// default, counts as logged out.
		denglu = sharedPreferences.getString("login", "");
		imageLoader = new ImageLoader(this);
		// 供应商不能收藏店铺
		if (role.equals("1")) {
			shangjia_btn_shoucang.setVisibility(View.GONE);
		}
	}

	@Override
	protected void requestData() {
		showProgressContent();
		new MemberInfo().memberInfo(m_id, this);
	}

	@Override
	@OnClick({ R.id.shangjia_tv_back, R.id.shangjia_btn_shoucang })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shangjia_tv_back:
			finish();
			break;
		case R.id.shangjia_btn_shoucang:
			// 判断用户登录 与否
			if (!denglu.equals("chenggong")) {
				startActivity(new Intent(this, MainActivity.class));
			} else if (role.equals("2")) {
				showProgressDialog();
				new Membercollect().addCollection(userid, "2", m_id, this);
			}
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// Both replies arrive here, and the request URL decides which one this is.
		if (requestUrl.contains("addCollection")) {
			ToastUtils.show(this, map.get("message"));
		} else if (requestUrl.contains("memberInfo")) {
			imageLoader.disPlay(shangjia_img_head, map.get("head_pic"));
			shangjia_tv_name.setText(map.get("people_name"));
			// Level "0" is shown with star1 and other levels map by name, so "3" gives star3. A
			// name with no matching drawable yields id 0.
			shangjia_img_star.setImageResource(Toolkit.getBitmapRes(this,
					"star" + ("0".equals(map.get("level")) ? "1" : map.get("level"))));
			shangjia_tv_skill.setText("主营业务： " + map.get("skill"));
			shangjia_tv_address.setText("地址： " + map.get("people_address"));
		}
	}
}
