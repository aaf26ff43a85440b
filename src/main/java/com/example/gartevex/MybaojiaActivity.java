/*
 * Shows the detail of one quote (alt 1) or one inquiry (any other alt) plus its reply thread, with
 * the endpoint and title picked from alt and the stored role. initialized reads the extras, prefs
 * and views. requestData sends baojia_id to one of four endpoints, and onComplete tells the
 * responses apart by a substring of the request URL, fills the header views and rebuilds the reply
 * list. The reply button opens HuifuActivity with the xunbao_id from the last response. A
 * RESULT_OK there replaces alt and baojia_id and fetches the detail again.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.DateUtils.DateUtils;
import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.UrlMemberputQuote;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/*
 * 我的报价详情
 * 询价详情
 */
public class MybaojiaActivity extends BaseAty implements View.OnClickListener{

	/**
	 * Reply rows, fed by Myadapter from the list field.
	 */
	private ListView fa_xiangqing_lv_liuyan;
	private ImageView detail_img_back;
	private TextView detail_shopname,detail_tv_jiage,detail_tv_zhongliang,detail_tv_name,detail_tv_time;
	/**
	 * Parsed from the response's "reply" field and replaced on each response; Myadapter reads this
	 * field directly.
	 */
	private ArrayList<Map<String,String>> list;
	private Myadapter myadapter;
	private ImageView detail_img_mango;
	private ImageLoader imageLoader;
	private UrlMemberputQuote urlMemberputQuote;
	/**
	 * baojia_id goes with every detail request; xunbao_id is the "id" of the latest response and
	 * stays null until one arrives; role comes from the "test" preferences.
	 */
	private String baojia_id,xunbao_id,role;
	private TextView detail_baojia_title;
	private int alt;
	@ViewInject(R.id.fbtn_huifu)
	public FButton fbtn_huifu;
	
	@Override
	@OnClick( {R.id.detail_img_back, R.id.fbtn_huifu })
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.detail_img_back:
			finish();
			break;
		// alt goes as "number1" and baojia_id as "number2", beside xunbao_id.
		case R.id.fbtn_huifu:
			Intent intent=new Intent();
			intent.setClass(this, HuifuActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("xunbao_id", xunbao_id);
			bundle.putInt("number1", alt);
			bundle.putString("number2", baojia_id);
			intent.putExtras(bundle);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected int getLayoutResId() {

		
		return R.layout.person_get_quote_detail;
	}

	//alt 1报价，否则询价
	@Override
	protected void initialized() {
		
		Intent intent = getIntent();
		baojia_id = intent.getStringExtra("baojia_id");
		System.out.println(baojia_id+"*-*-*--*-发出的询价ID---");
		// Defaults to 0 when the extra is absent, which selects the inquiry branch.
		alt = intent.getIntExtra("alt", 0);
		
		SharedPreferences mySharePreferences=getSharedPreferences("test", Activity.MODE_PRIVATE);
		// An empty role equals neither "1" nor "2", so it takes the else branches both here and in
		// requestData.
		role = mySharePreferences.getString("role", "");
		
		fa_xiangqing_lv_liuyan=(ListView)findViewById(R.id.fa_xiangqing_lv_liuyan);
		detail_img_back=(ImageView)findViewById(R.id.detail_img_back);
		detail_img_mango = (ImageView) findViewById(R.id.detail_img_mango);
		
		detail_shopname=(TextView)findViewById(R.id.detail_shopname);
		detail_tv_jiage=(TextView)findViewById(R.id.detail_tv_jiage);
		detail_tv_zhongliang=(TextView)findViewById(R.id.detail_tv_zhongliang);
		detail_tv_name=(TextView)findViewById(R.id.detail_tv_name);
		detail_tv_time=(TextView)findViewById(R.id.detail_tv_time);
		detail_baojia_title=(TextView)findViewById(R.id.detail_baojia_title);
		
		// alt 1 with role "2" gives "收到的报价", other roles "发出的报价"; otherwise role "2" gives
		// "发出的询价", others "收到的询价".
		if(alt==1){//"报价"
			if(role.equals("2")){
				detail_baojia_title.setText("收到的报价");
			}else{
				detail_baojia_title.setText("发出的报价");
			}
		}else{
			if(role.equals("2")){
				detail_baojia_title.setText("发出的询价");
			}else{
				detail_baojia_title.setText("收到的询价");
			}
		}
		
		
		
		// The image loader is used only for the inquiry picture.
		imageLoader=new ImageLoader(this);
		urlMemberputQuote=new UrlMemberputQuote();
		
	}

	//alt 1报价，否则询价
	@Override
	protected void requestData() {
		
		// alt 1 with role "1" calls putQuoteInfo, other roles getQuoteInfo; any other alt with
		// role "1" calls getInquiryInfo, other roles putInquiryInfo.
		showProgressContent();
		
		if(alt==1){//"报价"
			if(role.equals("1")){//供货商
				urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/putQuoteInfo",baojia_id,this);
			}else{
				urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getQuoteInfo",baojia_id,this);
			}
		}else{
			if(role.equals("1")){//供货商
				urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getInquiryInfo",baojia_id,this);
			}else{
				urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/putInquiryInfo",baojia_id,this);
			}
		}
		
	}
	

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		// Two independent checks, so a URL matching neither only reaches super.
		if (requestUrl.contains("putQuoteInfo")||requestUrl.contains("getQuoteInfo")) {
			// The quote layout has no picture, so the image view is hidden.
			detail_img_mango.setVisibility(View.GONE);
			Map<String, String>  map=JSONUtils.parseKeyAndValueToMap(jsonStr);

			xunbao_id =  map.get("id");
			detail_shopname.setText(map.get("title"));
			detail_tv_time.setText(map.get("end_time"));
			// A missing key concatenates as "null"; number "50" with unit_name "斤" shows "   50斤".
			detail_tv_zhongliang.setText("   "+ map.get("number") + map.get("unit_name"));
			detail_tv_jiage.setText(map.get("price")+"元");
			detail_tv_name.setText(map.get("quote_name"));

			list = JSONUtils.parseKeyAndValueToMapList(map.get("reply"));
			// A new adapter is attached rather than notifying the old one, because list now points
			// at a new object.
			myadapter = new Myadapter();
			fa_xiangqing_lv_liuyan.setAdapter(myadapter);
		}
		if (requestUrl.contains("getInquiryInfo")||requestUrl.contains("putInquiryInfo")) {
			
				Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(jsonStr);
				// Made visible again in case a quote response hid it earlier.
				detail_img_mango.setVisibility(View.VISIBLE);

				xunbao_id = map2.get("id");
				detail_tv_zhongliang.setText("   "+ map2.get("supply_number") + map2.get("unit_name"));
				System.out.println(map2.get("supply_number") + "-----数量");
				detail_tv_jiage.setText(map2.get("supply_price") +"元");
				// supply_time goes through DateUtils.getStringToDate, and +"" turns the result
				// into text.
				detail_tv_time.setText(DateUtils.getStringToDate(map2.get("supply_time"))+"");
				detail_shopname.setText(map2.get("name"));
				imageLoader.disPlay(detail_img_mango, map2.get("pic"));
				detail_tv_name.setText(map2.get("member_name"));

				list = JSONUtils.parseKeyAndValueToMapList(map2.get("reply"));
				myadapter = new Myadapter();
				fa_xiangqing_lv_liuyan.setAdapter(myadapter);
		}
			
		// Runs after the views are filled, whichever branch matched.
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the reply screen (request code 0) triggers a reload.
		if (requestCode == 0&& resultCode == Activity.RESULT_OK) {

			Bundle extras = data.getExtras();
		    // The returned "aaa" and "bbb" replace alt and baojia_id, so later reloads use them
		    // too.
		    alt = extras.getInt("aaa");
			baojia_id = extras.getString("bbb");
			
			System.out.println(baojia_id+"////////报价卡卡");
			
			showProgressContent();
			
			// Same endpoint choice as requestData, now with the returned values.
			if(alt==1){//"报价"
				if (role.equals("1")) {// 供货商
					urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/putQuoteInfo", baojia_id, this);
				} else {
					urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getQuoteInfo", baojia_id, this);
				}
			}else{
				if (role.equals("1")) {// 供货商
					urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getInquiryInfo", baojia_id, this);
				} else {
					urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/putInquiryInfo", baojia_id, this);
				}
			}

		}
	}

	
	
	/**
	 * Reads the outer list field on each call, so it follows whichever list the latest response
	 * set.
	 */
	private class Myadapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private ViewHolder viewHolder;
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are recycled, with the holder kept in the view tag so injection runs once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(MybaojiaActivity.this).inflate(
						R.layout.item_lv_liuyan, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 对View进行赋值
			String id=list.get(position).get("id");

			viewHolder.liuyan_tv_neirong.setText(list.get(position).get("txt"));
			viewHolder.liuyan_tv_time.setText(list.get(position).get("time"));
			// Type "0" shows inquirer_name, any other type shows quote_name; +"" renders a missing
			// name as "null".
			if(list.get(position).get("type").equals("0")){//询价
			viewHolder.liuyan_tv_shenfen.setText(list.get(position).get("inquirer_name")+"");
			}else{
			viewHolder.liuyan_tv_shenfen.setText(list.get(position).get("quote_name")+"");
			}
			

			return convertView;

		}

		/**
		 * Filled by ViewUtils.inject from the ids in the annotations.
		 */
		public class ViewHolder {
			@ViewInject(R.id.liuyan_tv_neirong)
			public TextView liuyan_tv_neirong;
			
			@ViewInject(R.id.liuyan_tv_shenfen)
			public TextView liuyan_tv_shenfen;
			
			@ViewInject(R.id.liuyan_tv_time)
			public TextView liuyan_tv_time;
			
		}

	}
	


}
