/*
 * Lists enquiries that match a keyword and lets the user act on each one according to their stored
 * role and the enquiry's status. initialized() loads the role and user id from the "test"
 * preferences, and onCreate sends the keyword with the id to the putInquiry endpoint, with the
 * activity as listener. onComplete tells replies apart by their URL. The putInquiry reply becomes
 * the list shown by a new adapter, and any other reply only shows its "message" field as a toast.
 * Each row's button and reply link open other screens or start further requests.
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

public class SearchResultActivity4 extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable {
	private Myadapter adapter;
	@ViewInject(R.id.result_img_back) public ImageView result_img_back;
	/**
	 * Both are read in initialized(); a missing entry leaves them as "", which sends role into the
	 * non-"1" branch of getView.
	 */
	private String user_id;
	@ViewInject(R.id.search_lv) private ListView search_lv;
	private int idd;
	private String role;
	private UrlMemberputQuote urlMemberputQuote;
	private MemberbuyNowXun memberbuyNowXun;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	
		adapter = new Myadapter();
		result_img_back.setOnClickListener(this);
		MemberSearch memberSearch=new MemberSearch();
		memberSearch.putInquiry(this);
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
		// A reply whose URL lacks "putInquiry", such as the comfirmSupply call started from a row
		// button, is treated as an action result: only its message is shown and the list stays as
		// it is.
		if(!requestUrl.contains("putInquiry")){ showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message")); return; }
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		System.out.println(list+"--------------------list");
		adapter = new Myadapter();
		search_lv.setAdapter(adapter);
	}
	
	
	class Myadapter extends BaseAdapter{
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
				convertView = LayoutInflater.from(SearchResultActivity4.this).inflate(R.layout.item_enquiry, null);
				viewHolder= new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Listeners are set again on every bind, so a recycled view acts on the row it
			// currently shows; these finals capture that row's values for the listeners.
			final String id = list.get(position).get("id");
			
			// The price is compared as text: exactly "0.00" shows a fixed label in place of a
			// number, and any other value, e.g. "12.50", shows as "12.50元".
			if(list.get(position).get("supply_price").equals("0.00")){
				viewHolder.enquiry_tv_jiage.setText("面议");
			}else{
				viewHolder.enquiry_tv_jiage.setText(list.get(position).get("supply_price")+"元");
			}
			viewHolder.enquiry_tv_zhongliang.setText(list.get(position).get("supply_number")+list.get(position).get("unit_name"));
			imageLoader.disPlay(viewHolder.enquiry_img_pc, list.get(position).get("pic"));				
			viewHolder.enquiry_tv_time.setText(list.get(position).get("supply_time"));
			
			final String oid = list.get(position).get("oid");
			viewHolder.enquiry_tv_name.setText(list.get(position).get("name"));
			viewHolder.enquiry_tv_username.setText(list.get(position).get("people_name"));
			viewHolder.enquirt_tv_huifu.setText("查看回复（"+list.get(position).get("reply_num")+"）");
			final String status = list.get(position).get("status");
			//根据角色及状态设置按钮显示
			if(role.equals("1")){
				if(status.equals("1")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("修改价格");	
				}else if(status.equals("2")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("查看订单");
				}else if(status.equals("3")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("同意供货");
				}else{
					viewHolder.enquiry_fbtn.setVisibility(View.GONE);
				}
			}else {
				if(status.equals("1")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("立即购买");
				}else if(status.equals("2")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("查看订单");
				}else{
					viewHolder.enquiry_fbtn.setVisibility(View.GONE);
				}
			}
			viewHolder.enquiry_fbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// These click branches mirror the labels chosen above, so the two chains have
					// to change together.
					if(role.equals("1")){
						if(status.equals("1")){
							//修改价格
							Intent intent = new Intent();
							intent.setClass(SearchResultActivity4.this,GaijiaActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("xunbao_id", id);
							intent.putExtras(bundle);
							// Opens the price editor with request code 0 and passes the row id as
							// "xunbao_id".
							startActivityForResult(intent, 0);
						}else if(status.equals("2")){
							//查看订单
							Bundle bundle = new Bundle();
							bundle.putString("oid", oid);
							startActivity(DetailActivity.class, bundle);
						}else if(status.equals("3")){
							//同意供货
							showProgressDialog();
							// The progress dialog is shown before the request; the reply comes
							// back to this activity's onComplete, whose URL check routes it to the
							// toast path.
							urlMemberputQuote.getWithId( "http://server.example/index.php/Api/Offer/comfirmSupply", id, SearchResultActivity4.this);
						}
					}else{
						if(status.equals("1")){
							//立即购买
							showProgressDialog();
							// The first argument is fixed at "1"; the row id and the stored user
							// id go with it, and this activity is the callback.
							memberbuyNowXun.buyNowXun("1",id, user_id, SearchResultActivity4.this);
						}else if(status.equals("2")){
							//查看订单
							Bundle bundle = new Bundle();
							bundle.putString("oid", oid);
							startActivity(DetailActivity.class, bundle);
						}
						
					}
				}
			});
			//查看回复
			viewHolder.enquirt_tv_huifu.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchResultActivity4.this,MybaojiaActivity.class);
					intent.putExtra("baojia_id", id);
					System.out.println(id+"*-*-*-*-发出的询价");
					// The reply screen gets the row id as "baojia_id" and alt 2, while
					// SearchResultActivity5 opens the same screen with alt 1.
					intent.putExtra("alt", 2);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			@ViewInject(R.id.enquiry_tv_jiage)
			public TextView enquiry_tv_jiage;
						
			@ViewInject(R.id.enquiry_tv_username)
			public TextView enquiry_tv_username;
			
			@ViewInject(R.id.enquiry_tv_zhongliang)
			public TextView enquiry_tv_zhongliang;
						
			@ViewInject(R.id.enquiry_tv_name)
			public TextView enquiry_tv_name;
								
			@ViewInject(R.id.enquiry_tv_time)
			public TextView enquiry_tv_time;
			
			@ViewInject(R.id.enquiry_fbtn)
			public FButton enquiry_fbtn;
			
			@ViewInject(R.id.enquiry_img_pc)
			public ImageView enquiry_img_pc;
			
			
			@ViewInject(R.id.enquirt_tv_huifu)
			public TextView enquirt_tv_huifu;
		
		}
		}
	
	public class MemberSearch
	{
		

		/**
		 * 按关键词搜索询价
		 * 
		 * @param apiListener
		 *            回调
		 */
		public void putInquiry( ApiListener apiListener) {
			RequestParams params = new RequestParams();
			
			Bundle bundle = getIntent().getExtras();
			
			String keywords=bundle.getString("keywords");
			
			// Reads the id straight from preferences rather than from the user_id field set in
			// initialized().
			SharedPreferences sp = getSharedPreferences("test", Activity.MODE_PRIVATE);
			String id = sp.getString("id", "");// 读取用户信息的返回结果
			
			params.addQueryStringParameter("keywords", keywords);
			// Both the keyword and the stored user id go in the query string.
			params.addQueryStringParameter("id", id);
			
			
			new ApiTool().getApi("http://server.example/index.php/Api/Offer/putInquiry", params, apiListener);
		}
	}
	
	
}
