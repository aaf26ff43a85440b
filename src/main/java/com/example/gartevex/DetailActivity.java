/*
 * Shows one order's details for the oid passed in the intent and lets the user delete it or open
 * the evaluation screen. initialized reads the extras, creates the helpers and sets which sections
 * are visible. requestData then asks memberorderInfo for the order, so initialized must run before
 * it. Both the order reply and the delete reply arrive in onComplete, which tells them apart by
 * the request URL and fills prices, payment type, image and address from the order JSON.
 */
package com.example.gartevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberorderInfo;
import com.example.liul.http.UrlMemberputQuote;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.math.BigDecimal;
import java.util.Map;

public class DetailActivity extends BaseAty implements android.view.View.OnClickListener {
	private FButton detail_fbtn_pingjia;
	private FButton fbtn_shandingdan;
	private TextView detail_back;
	private String oid;
	private ImageLoader imageLoader;
	private MemberorderInfo memberorderInfo;
	/**
	 * The field has the same name as its type.
	 */
	private UrlMemberputQuote UrlMemberputQuote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@ViewInject(R.id.detail_tv_title)
	public TextView detail_tv_title;
	
	@ViewInject(R.id.yunfei_tv)
	public TextView yunfei_tv;
	
	@ViewInject(R.id.detail_youfei2)
	public TextView detail_youfei2;
	
	@ViewInject(R.id.dingdanjine_tv)
	public TextView dingdanjine_tv;
	
	@ViewInject(R.id.detail_tv_zhongjia)
	public TextView detail_tv_zhongjia;
	
	@ViewInject(R.id.detail_tv_danjia)
	public TextView detail_tv_danjia;
	
	@ViewInject(R.id.detail_number_tv)
	public TextView detail_number_tv;
	
	@ViewInject(R.id.detail_tv_name)
	public TextView detail_tv_name;
	
	@ViewInject(R.id.shouhuoname_tv)
	public TextView shouhuoname_tv;
	
	@ViewInject(R.id.lin_wuliu)
	public LinearLayout lin_wuliu;
	
	@ViewInject(R.id.detail_img_tu)
	public ImageView detail_img_tu;
	
	@ViewInject(R.id.detail_fangshi_tv)
	public TextView detail_fangshi_tv;
	
	@ViewInject(R.id.detail_phone)
	public TextView detail_phone;
	
	@ViewInject(R.id.dizhi_tv_detail)
	public TextView dizhi_tv_detail;
	
	@ViewInject(R.id.detail_btn_dadianhua)
	public FButton detail_btn_dadianhua;
	
	/**
	 * Read from the "xiangqing" extra with a default of 0. A value of 1 hides the logistics row;
	 * every other value shows it.
	 */
	private int xiangqing;
	@Override
	@OnClick({R.id.detail_back,R.id.fbtn_shandingdan,R.id.detail_fbtn_pingjia})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back://返回
			finish();
			break;
		case R.id.fbtn_shandingdan://删除订单
			showProgressDialog();
			// This activity is the listener, so the delete reply comes back to onComplete with a
			// URL containing "deleteOrder".
			UrlMemberputQuote.getWithId("http://shop.example/index.php/Api/Order/deleteOrder", oid, this);
			break;
		case R.id.detail_fbtn_pingjia://评价
			// Opens the evaluation screen without passing the order id.
			Intent intent=new Intent(this, EvaluateActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.person_indent_detail;
	}

	@Override
	protected void initialized() {
		Intent in = getIntent();
		// Null if the caller sent no "oid" extra; that value is passed on unchanged to both
		// requests.
		oid = in.getStringExtra("oid");
		xiangqing = in.getIntExtra("xiangqing", 0);

		detail_fbtn_pingjia = (FButton) findViewById(R.id.detail_fbtn_pingjia);
		fbtn_shandingdan = (FButton) findViewById(R.id.fbtn_shandingdan);
		detail_back = (TextView) findViewById(R.id.detail_back);
		imageLoader = new ImageLoader(this);
		
		memberorderInfo = new MemberorderInfo();
		UrlMemberputQuote = new UrlMemberputQuote();
		
		// Both branches hide the delete and evaluate buttons; only the logistics row differs.
		if (xiangqing == 1) {
			fbtn_shandingdan.setVisibility(View.GONE);//删除订单
			detail_fbtn_pingjia.setVisibility(View.GONE);//评价
			lin_wuliu.setVisibility(View.GONE);//物流
		} else {
			fbtn_shandingdan.setVisibility(View.GONE);
			detail_fbtn_pingjia.setVisibility(View.GONE);
			lin_wuliu.setVisibility(View.VISIBLE);
		}		
	}

	@Override
	protected void requestData() {
		showProgressContent();
		memberorderInfo.orderInfo(oid, this);	
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		
		// Any reply whose URL lacks "deleteOrder" is treated as order info, which expects
		// send_fee, shop_price, shop_number, pay_type, shop_type and address to be present.
		if(requestUrl.contains("deleteOrder")){
			ToastUtils.show(DetailActivity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
		}else{
			Map<String, String> memberInfo = JSONUtils.parseKeyAndValueToMap(jsonStr);
			String send_fee = memberInfo.get("send_fee");
			// The check compares exact strings, so only "0.00" shows free shipping; a fee such as
			// "0" would be shown as an amount.
			if(send_fee.equals("0.00")){
				yunfei_tv.setText("运费金额：包邮");//运费
				detail_youfei2.setText("邮费：包邮");
			}else{
				yunfei_tv.setText("运费金额：￥"+send_fee+"元");//运费
				detail_youfei2.setText("邮费：￥"+send_fee+"元");
			}
			// The BigDecimal product keeps the decimal places: shop_price "12.50" times
			// shop_number "3" gives 37.50.
			dingdanjine_tv.setText("订单金额："+new BigDecimal(memberInfo.get("shop_price")).multiply(new BigDecimal(memberInfo.get("shop_number")))+"元");
			// Adds the shipping fee to the same product: 37.50 plus send_fee "5.00" shows 42.50.
			detail_tv_zhongjia.setText("实付：￥"+new BigDecimal(memberInfo.get("shop_price")).multiply(new BigDecimal(memberInfo.get("shop_number"))).add(new BigDecimal(send_fee))+"元");
			detail_tv_danjia.setText(memberInfo.get("shop_price")+"元/"+memberInfo.get("unit_name"));//单价
			detail_number_tv.setText(memberInfo.get("shop_number")+memberInfo.get("unit_name"));//个数
			// pay_type "1" shows cash on delivery; any other value shows online payment.
			if(memberInfo.get("pay_type").equals("1")){
				detail_fangshi_tv.setText("货到付款");
			}else{
				detail_fangshi_tv.setText("在线支付");
			}
			detail_tv_title.setText(memberInfo.get("shop_name"));//标题
			detail_tv_name.setText(memberInfo.get("shop_name"));//名字
			
			// The picture is shown and loaded from "pic" only when shop_type is "1".
			if(memberInfo.get("shop_type").equals("1")){
				detail_img_tu.setVisibility(View.VISIBLE);//商品
				imageLoader.disPlay(detail_img_tu, memberInfo.get("pic"));
			}else{
				detail_img_tu.setVisibility(View.GONE);
			}
			System.out.println(memberInfo.get("address")+"-----map.get(address)");
			// "address" holds nested JSON that is parsed again. The string "[]" means there is no
			// address, and the address and phone views then keep whatever text they had.
			if(!memberInfo.get("address").equals("[]")){				
				Map<String, String> memberInfo1 = JSONUtils.parseKeyAndValueToMap(memberInfo.get("address"));
				System.out.println(memberInfo1.get("consignee")+"---------联系人");
				dizhi_tv_detail.setText("收货地址："+memberInfo1.get("address"));
				detail_phone.setText(memberInfo1.get("mobile"));
			}
		}
		
		
	}
}
