/*
 * Lists price quotes that match a keyword and lets the user open an order or buy from a row.
 * initialized() loads the stored role and user id, and onCreate sends the keyword and the id to
 * the putQuote endpoint with the activity as listener. In onComplete, the putQuote reply replaces
 * the shared list and a new adapter is set. Any reply from another URL only shows its "message" as
 * a toast. The role matters only for which id the reply link passes on.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberbuyNowXun;
import com.example.liul.http.UrlMemberputQuote;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.List;
import java.util.Map;

public class SearchResultActivity5 extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable {
	private Myadapter adapter;
	@ViewInject(R.id.result_img_back) public ImageView result_img_back;
	private UrlMemberputQuote urlMemberputQuote;
	private String role;
	/**
	 * Set to the row position when a buy request is sent from that row.
	 */
	private int dianji;
	private MemberbuyNowXun memberbuyNowXun;
	private int idd;
	private String user_id;
	@ViewInject(R.id.search_lv) private ListView search_lv;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	
		adapter = new Myadapter();
		result_img_back.setOnClickListener(this);
		MemberSearch memberSearch=new MemberSearch();
		memberSearch.putQuote(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.result_img_back:
			finish();
			break;
		default:
			break;

		}

	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void onLoadMoreItems() {
		
	}
	@Override
	protected int getLayoutResId() {
		
		return R.layout.aty_search_result;
	}
	@Override
	protected void initialized() {
		getIntent();
		SharedPreferences sp = getSharedPreferences("test", Activity.MODE_PRIVATE);
		role = sp.getString("role", "");// 读取用户信息的返回结果
    	user_id = sp.getString("id", "");
    	
		urlMemberputQuote = new UrlMemberputQuote();
		
		memberbuyNowXun = new MemberbuyNowXun();
		
		imageLoader = new ImageLoader(this);
		
		
	}
	
	@Override
	protected void requestData() {

	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Replies are told apart by URL: anything not containing "putQuote" is shown as a toast
		// and leaves the list unchanged.
		if(!requestUrl.contains("putQuote")){ showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message")); return; }
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		System.out.println(list+"--------------------list");
		adapter = new Myadapter();
		search_lv.setAdapter(adapter);
	}
	
	

	private class Myadapter extends BaseAdapter{
		
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getItem(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchResultActivity5.this).inflate(R.layout.item_baojia, null);
				viewHolder= new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The values the click listeners need are captured per row, and the listeners are
			// reset on each bind so a reused view acts on its current row.
			final String baojia_id = list.get(position).get("id");
			final String unit_name = list.get(position).get("unit_name");
			final String shop_id = list.get(position).get("shop_id");
			// Quantity and unit are joined with no space, e.g. "20" and "kg" give "20kg".
			viewHolder.item_tv_baojia_zhongliang.setText(list.get(position).get("supply_number")+unit_name);
			viewHolder.item_tv_baojia_name.setText(list.get(position).get("title")+"");
			viewHolder.item_tv_baojia_jiage.setText(list.get(position).get("supply_price")+"元");
			viewHolder.item_tv_baojia_riqi.setText("截至日期："+list.get(position).get("supply_time"));
			
			final String status = list.get(position).get("status");
			// Only statuses "2" and "1" show the button, labelled for viewing an order or for
			// buying; every other status hides it.
			if(status.equals("2")){  //查订单
				viewHolder.fbtn_chadingdan.setVisibility(View.VISIBLE);
				viewHolder.fbtn_chadingdan.setText("查看订单");
			}else if(status.equals("1")){ //立即购买
				viewHolder.fbtn_chadingdan.setVisibility(View.VISIBLE);
				viewHolder.fbtn_chadingdan.setText("立即购买");	
			}else{
				viewHolder.fbtn_chadingdan.setVisibility(View.GONE);
			}
			final String oid = list.get(position).get("oid");
			viewHolder.item_tv_baojia_username.setText(list.get(position).get("people_name")+"");
			
			viewHolder.baojia1_tv_huifu.setText("查看回复("+list.get(position).get("reply_num")+")");
			viewHolder.fbtn_chadingdan.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Any status other than "2" is handled as a purchase; only status "1" reaches
					// it, because other statuses hide the button.
					if(status.equals("2")){//查看订单
						Intent intent  = new Intent(SearchResultActivity5.this,DetailActivity.class);
						intent.putExtra("oid", oid);
						startActivity(intent);
					}else{
						//立即购买
						showProgressDialog();
						memberbuyNowXun.buyNowXun("1", baojia_id,user_id, SearchResultActivity5.this);
						// Records which row started the purchase; it is assigned after the request
						// has been sent.
						dianji = position;
					}
				}
			});
			viewHolder.baojia1_tv_huifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchResultActivity5.this,MybaojiaActivity.class);
					intent.putExtra("alt", 1);
					// Role "1" passes the quote's own id, and any other role passes the row's
					// shop_id, both under "baojia_id".
					if(role.equals("1")){
						intent.putExtra("baojia_id", baojia_id);
					}else{
						intent.putExtra("baojia_id", shop_id);
					}
					
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		public class ViewHolder {
			@ViewInject(R.id.item_tv_baojia_zhongliang)
			public TextView item_tv_baojia_zhongliang;
						
			@ViewInject(R.id.item_tv_baojia_username)
			public TextView item_tv_baojia_username;
			
					
			@ViewInject(R.id.item_tv_baojia_jiage)
			public TextView item_tv_baojia_jiage;
									
			@ViewInject(R.id.item_tv_baojia_name)
			public TextView item_tv_baojia_name;
			
			@ViewInject(R.id.item_tv_baojia_riqi)
			public TextView item_tv_baojia_riqi;
				
			@ViewInject(R.id.baojia1_tv_huifu)
			public TextView baojia1_tv_huifu;
			
			@ViewInject(R.id.fbtn_chadingdan)
			public FButton fbtn_chadingdan;
						
		}
	}
	
	public class MemberSearch
	{
		

		/**
		 * 按关键词搜索报价
		 * 
		 * @param apiListener
		 *            回调
		 */
		public void putQuote( ApiListener apiListener) {
			RequestParams params = new RequestParams();
			
			// The keyword comes from the extras of the Intent that launched the enclosing
			// activity.
			Bundle bundle = getIntent().getExtras();
			
			String keywords=bundle.getString("keywords");
			
			SharedPreferences sp = getSharedPreferences("test", Activity.MODE_PRIVATE);
			String id = sp.getString("id", "");// 读取用户信息的返回结果
			
			params.addQueryStringParameter("keywords", keywords);
			// The stored user id is sent alongside the keyword, as in the enquiry search.
			params.addQueryStringParameter("id", id);
			
			new ApiTool().getApi("http://server.example/index.php/Api/Offer/putQuote", params, apiListener);
		}
	}
}
