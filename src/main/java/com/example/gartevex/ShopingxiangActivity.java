/*
 * Shows one purchase request, chosen by the "caigou_id" intent extra, and lets the user collect
 * it, quote on it, open the poster's shop or start a chat with the poster. initialized reads the
 * stored "id", "login" and "role" values, reads the extras and builds the request helpers.
 * requestData then uses memberneedInfo to send the needInfo request, so initialized has to run
 * first. onComplete fills the views from that response and stores shopid, m_id and qq, which
 * onClick later passes on. The clicks that use these values only have data once the needInfo
 * response has arrived.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Membercollect;
import com.example.liul.http.MemberneedInfo;
import com.example.liul.http.MembersupplyInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.Map;

public class ShopingxiangActivity extends BaseAty implements View.OnClickListener {
	@ViewInject(R.id.shop_img_tu)
	public ImageView shop_img_tu;
	@ViewInject(R.id.shopxiang_img_shoucang)
	public ImageView shopxiang_img_shoucang;
	@ViewInject(R.id.shop_number)
	public TextView shop_number;
	@ViewInject(R.id.shop_star)
	public ImageView shop_star;
	@ViewInject(R.id.shoping_img_kefu)
	public ImageView shoping_img_kefu;
	@ViewInject(R.id.shoping_tv_jiaoyi)
	public TextView shoping_tv_jiaoyi;
	@ViewInject(R.id.shop_tv_suozaidi)
	public TextView shop_tv_suozaidi;
	@ViewInject(R.id.shop_tv_names)
	public TextView shop_tv_names;
	@ViewInject(R.id.shop_tv_tianshu)
	public TextView shop_tv_tianshu;
	@ViewInject(R.id.shop_user_name)
	public TextView shop_user_name;
	@ViewInject(R.id.shop_tv_dizhizhi)
	public TextView shop_tv_dizhi;
	@ViewInject(R.id.shop_tv_shop_name)
	public TextView shop_tv_shop_name;
	@ViewInject(R.id.shop_tv_number)
	public TextView shop_tv_number;
	@ViewInject(R.id.shop_tv_buchong)
	public TextView shop_tv_buchong;
	@ViewInject(R.id.shop_tv_fapiao)
	public TextView shop_tv_fapiao;
	@ViewInject(R.id.fbtn_shopxiang_baojia)
	public FButton fbtn_shopxiang_baojia;

	private TextView shop_tv_jinrudian;
	private ImageView shop_img_backtui;

	private ListView sxiang_lv;

	private MemberneedInfo memberneedInfo;
	private MembersupplyInfo info;

	private Map<String, String> map;

	private String url;
	private ImageLoader imageLoader;

	private ArrayList<Map<String, String>> list;

	/**
	 * Id of the purchase request, taken from the "caigou_id" extra and sent as a needInfo
	 * parameter.
	 */
	private String caigou_id;

	private String user_id;

	private Membercollect membercollect;
	/**
	 * The "id" value from the needInfo response. It is the target of addCollection and is passed
	 * as the "shopid" extra to FillQuotationActivity. It stays null until that response arrives.
	 */
	private String shopid;
	private String role;
	/**
	 * The stored "login" value. Only the exact text "chenggong" lets the collect and quote clicks
	 * go ahead; any other value, including the empty default, opens MainActivity instead.
	 */
	private String denglu;
	/**
	 * Taken from the needInfo response and passed as the "id" bundle entry when ShangjiaActivity
	 * is opened.
	 */
	private String m_id;
	@ViewInject(R.id.shop_tv_name)
	public TextView shop_tv_name;
	/**
	 * Value from the needInfo response that becomes the uin parameter of the chat URI built in
	 * onClick.
	 */
	private String qq;
	private int numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@OnClick(value = { R.id.shop_img_backtui, R.id.shop_tv_jinrudian,
			R.id.shoping_img_kefu, R.id.shopxiang_img_shoucang,
			R.id.fbtn_shopxiang_baojia })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_img_backtui:
			finish();
			break;
		case R.id.shop_tv_jinrudian:
			Bundle bundle = new Bundle();
			bundle.putString("id", m_id);
			startActivity(ShangjiaActivity.class, bundle);
			break;
		case R.id.shoping_img_kefu:
			// The mqqwpa chat URI is handed to ACTION_VIEW, so the user is taken to whichever
			// installed app handles that scheme.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
					+ "&version=1";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.shopxiang_img_shoucang:
			if(denglu.equals("chenggong")){
				showProgressDialog();
				// The member id is read from the same "test" preferences that initialized uses.
				// The addCollection reply goes to this activity's onComplete, which passes
				// non-needInfo URLs straight to the base class.
				SharedPreferences shared = getSharedPreferences("test", MODE_PRIVATE);
				String member_id = shared.getString("id", "");
				membercollect.addCollection(member_id, "1", shopid, this);
			}else{
				Intent intent2 = new Intent(this, MainActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.fbtn_shopxiang_baojia:
			if(denglu.equals("chenggong")){
				Intent intent2 = new Intent(this, FillQuotationActivity.class);
				intent2.putExtra("shopid", shopid);			
				startActivity(intent2);
			}else{
				Intent intent2 = new Intent(this, MainActivity.class);
				startActivity(intent2);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shopingxiang;
	}

	@Override
	protected void initialized() {
		// The "test" preferences hold the member "id", "login" and "role" values; each falls back
		// to an empty string when it is absent.
		SharedPreferences shared = getSharedPreferences("test", MODE_PRIVATE);
		user_id = shared.getString("id", "");
		denglu = shared.getString("login", "");
		role = shared.getString("role", "");
		Intent intent = getIntent();
		caigou_id = intent.getStringExtra("caigou_id");
		// Defaults to 0 when the starting intent has no "number" extra.
		numbers= intent.getIntExtra("number",0);
		
		System.out.println(caigou_id+"------------採購id");

		sxiang_lv = (ListView) findViewById(R.id.sxiang_lv);
		shop_img_backtui = (ImageView) findViewById(R.id.shop_img_backtui);
		shop_tv_jinrudian = (TextView) findViewById(R.id.shop_tv_jinrudian);

		imageLoader = new ImageLoader(this);
		memberneedInfo = new MemberneedInfo();
		info = new MembersupplyInfo();
		membercollect = new Membercollect();
		// Role "1" enables the quote button and shows the collect icon. Any other role, including
		// the empty default, disables the button, hides the icon and paints the button grey
		// (#aaaaaa).
		if(role.equals("1")){
			fbtn_shopxiang_baojia.setEnabled(true);
			this.shopxiang_img_shoucang.setVisibility(View.VISIBLE);
		}else{
			fbtn_shopxiang_baojia.setEnabled(false);
			this.shopxiang_img_shoucang.setVisibility(View.GONE);
			fbtn_shopxiang_baojia.setBackgroundColor(Color.parseColor("#aaaaaa"));
		}
	}

	@Override
	protected void requestData() {
		showProgressContent();
		url = "http://backend.example/index.php/Api/Need/needInfo";
		// Passes the request id, member id and role, with this activity as the listener that
		// receives the reply in onComplete.
		memberneedInfo.needInfo(url, caigou_id, user_id,role, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only needInfo replies fill this screen. Any other reply, such as the one from
		// addCollection, goes straight to the base handling.
		if (!requestUrl.contains("needInfo")) {
			super.onComplete(requestUrl, jsonStr);
			return;
		}
		map = JSONUtils.parseKeyAndValueToMap(jsonStr);

		shopid = map.get("id");
		// Appending "" turns a missing key into the text "null" rather than passing null to
		// setText.
		shop_tv_names.setText(map.get("title") + "");
		shop_tv_tianshu.setText("报价剩余：" + map.get("end_time") + "天");
		shop_user_name.setText(map.get("people_name") + "");
		shop_tv_dizhi.setText(map.get("people_address") + "");
		shop_tv_shop_name.setText(map.get("shop_name") + "");
		shop_tv_number.setText(map.get("number") + "" + map.get("unit_name"));
		shop_tv_buchong.setText(map.get("detail"));
		// receipt_type "1", "2" and "3" pick the no-invoice, ordinary-invoice and VAT-invoice
		// labels. Any other value leaves the label as the layout set it.
		if (map.get("receipt_type").equals("1")) {
			shop_tv_fapiao.setText("发票要求：无需发票");
		} else if (map.get("receipt_type").equals("2")) {
			shop_tv_fapiao.setText("发票要求：普通发票");
		} else if (map.get("receipt_type").equals("3")) {
			shop_tv_fapiao.setText("发票要求：增值税发票");
		}
		// shoping_tv_jiaoyi,交易方式
		if (map.get("deal_type").equals("1")) {
			shoping_tv_jiaoyi.setText("交易方式： 货到付款");
		} else if (map.get("deal_type").equals("2")) {
			shoping_tv_jiaoyi.setText("交易方式： 在线交易");
		}
		shop_tv_suozaidi.setText("所在地区：" + map.get("area_name"));
		list = JSONUtils.parseKeyAndValueToMapList(map.get("offer_list"));
		imageLoader.disPlay(shop_img_tu, map.get("head_pic"));// 头像

		m_id = map.get("m_id");
		shop_tv_name.setText(map.get("people_name"));// 名字
		qq = map.get("qq");
		// Builds the name of the star image resource from the level. For example, level "3" gives
		// "star3", while level "0" is raised to "star1".
		shop_star.setImageResource(Toolkit.getBitmapRes(this, "star"
				+ (map.get("level").equals("0") ? "1" : map.get("level"))));
		shop_number.setText("产品数："+map.get("need_number"));
		// The base handling runs only after every view has been filled from the reply.
		super.onComplete(requestUrl, jsonStr);
	}

}
