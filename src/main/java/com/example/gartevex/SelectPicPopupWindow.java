/*
 * Runs a two-step buy-now flow. The quantity button sends the quantity to buyNow, and its reply
 * fills in price, fee, seller, payment type and the computed total. The address row opens
 * AddressActivity for a result that carries address_id. Submit sends all of these to confirmOrder
 * and closes the page when it replies. Replies from both requests arrive in onComplete and are
 * told apart by the request URL, while merchants_id and address_id act as the conditions that
 * allow submit.
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberbuyNow;
import com.example.liul.http.MemberconfirmOrder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.util.Map;

/**
 * 立即购买：填数量，Order/buyNow 给出单价、运费、卖家和付款方式；选收货地址后用 Order/confirmOrder 下单。
 */
public class SelectPicPopupWindow extends BaseAty {

	/**
	 * Request code matched in onActivityResult to pick up the chosen address.
	 */
	private static final int REQUEST_ADDRESS = 564;

	@ViewInject(R.id.select_tv_back)
	private TextView select_tv_back;
	@ViewInject(R.id.select_img_pic)
	private ImageView select_img_pic;
	@ViewInject(R.id.select_tv_name)
	private TextView select_tv_name;
	@ViewInject(R.id.select_et_number)
	private EditText select_et_number;
	@ViewInject(R.id.select_btn_queding)
	private Button select_btn_queding;
	@ViewInject(R.id.select_tv_price)
	private TextView select_tv_price;
	@ViewInject(R.id.select_tv_fee)
	private TextView select_tv_fee;
	@ViewInject(R.id.select_tv_paytype)
	private TextView select_tv_paytype;
	@ViewInject(R.id.select_tv_total)
	private TextView select_tv_total;
	@ViewInject(R.id.select_tv_address)
	private TextView select_tv_address;
	@ViewInject(R.id.select_btn_submit)
	private Button select_btn_submit;

	private String shop_id;// 商品id
	private String userid;
	/**
	 * Captured only when the quantity is confirmed. Later edits to the field reach neither the
	 * total nor the order until the button is pressed again.
	 */
	private String number;// 购买数量
	private String shop_price, send_fee, merchants_id, pay_type;// 由 buyNow 返回
	private String address_id;// 收货地址id

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_select_pic;
	}

	@Override
	protected void initialized() {
		shop_id = getIntent().getStringExtra("shop_id");
		// Member id from the same preferences file and key the other pages read. It is empty when
		// none is stored.
		SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("id", "");
		select_tv_name.setText(getIntent().getStringExtra("name"));
		new ImageLoader(this).disPlay(select_img_pic, getIntent().getStringExtra("pic_0_url"));
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick({ R.id.select_tv_back, R.id.select_btn_queding, R.id.select_tv_address, R.id.select_btn_submit })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_tv_back:
			finish();
			break;
		case R.id.select_btn_queding:
			number = select_et_number.getText().toString().trim();
			if (number.equals("")) {
				ToastUtils.show(this, "请输入购买数量");
				return;
			}
			// Cleared before each buyNow so submit stays blocked until the reply for this quantity
			// arrives. A failed request leaves it null.
			merchants_id = null;
			showProgressDialog();
			new MemberbuyNow().buyNow(shop_id, number, userid, this);
			break;
		case R.id.select_tv_address:
			Bundle bundle = new Bundle();
			// Value 2 is passed on for AddressActivity to read. The chosen address comes back in
			// onActivityResult.
			bundle.putInt("panduan", 2);
			startActivityForResult(AddressActivity.class, bundle, REQUEST_ADDRESS);
			break;
		case R.id.select_btn_submit:
			if (merchants_id == null) {
				ToastUtils.show(this, "请先确定购买数量");
			} else if (address_id == null) {
				ToastUtils.show(this, "请选择收货地址");
			} else {
				showProgressDialog();
				new MemberconfirmOrder().confirmOrder(userid, address_id, shop_price, number,
						merchants_id, send_fee, pay_type, shop_id, this);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the earlier address in place.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
			address_id = data.getStringExtra("address_id");
			select_tv_address.setText(data.getStringExtra("consignee") + "  "
					+ data.getStringExtra("mobile") + "\n" + data.getStringExtra("address"));
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Dismisses the progress dialog shown by either button.
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (requestUrl.contains("buyNow")) {
			shop_price = map.get("shop_price");
			send_fee = map.get("send_fee");
			pay_type = map.get("pay_type");
			merchants_id = map.get("merchants_id");
			select_tv_price.setText("单价：￥" + shop_price + "元");
			select_tv_fee.setText("运费：￥" + send_fee + "元");
			select_tv_paytype.setText(pay_type.equals("1") ? "货到付款" : "在线支付");
			// Example: price 12.5, quantity 3 and fee 5 give 12.5 × 3 + 5 = 42.5, which is shown
			// as 42.50.
			float total = Float.parseFloat(shop_price) * Float.parseFloat(number)
					+ Float.parseFloat(send_fee);
			select_tv_total.setText("合计：￥" + String.format("%.2f", total) + "元");
		} else if (requestUrl.contains("confirmOrder")) {
			ToastUtils.show(this, map.get("message"));
			finish();
		}
	}
}
