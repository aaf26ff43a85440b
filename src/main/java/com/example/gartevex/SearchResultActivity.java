/*
 * Shows supply listings that match a keyword. onCreate starts the request through the inner
 * MemberSearch, which reads keywords from the intent extras and calls findSupply with the activity
 * as listener. onComplete parses supply_list into the shared list field and attaches a new
 * SearchAdapter. Its rows read that field and show a picture, name, price or a fixed label,
 * minimum batch, seller name and address.
 */
package com.example.gartevex;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchResultActivity extends BaseAty implements View.OnClickListener, AdapterView.OnItemClickListener, PagingListView.Pagingable{
	@ViewInject(R.id.search_lv)
	private ListView search_lv;
	private SearchAdapter adapter;
	@ViewInject(R.id.result_img_back)
	public ImageView result_img_back;
	private ImageLoader imageLoader;
	private List<Map<String, String>> list;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		// This adapter is not attached yet; list stays null until onComplete, and getCount calls
		// list.size(), so the ListView must get an adapter only after the response arrives.
		adapter = new SearchAdapter();
		// This relies on result_img_back already being set by the time super.onCreate returns.
		result_img_back.setOnClickListener(this);
		MemberSearch memberSearch = new MemberSearch();
		memberSearch.findSupply(this);
	
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_search_result;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {
		
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map =JSONUtils.parseKeyAndValueToMap(jsonStr);
		// The adapter keeps no copy of the data: getCount and getItem read the activity's list
		// field, so assigning list after setAdapter still feeds the new rows.
		list=new ArrayList<Map<String, String>>();
		adapter = new SearchAdapter();
		search_lv.setAdapter(adapter);
		// supply_list is a nested JSON array string inside the top-level response, and it is
		// parsed into one map per listing.
		list=JSONUtils.parseKeyAndValueToMapList(map.get("supply_list"));
		if(search_lv.getAdapter()==null){
		 adapter = new SearchAdapter();
		search_lv.setAdapter(adapter);
		}
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_img_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	

	private class SearchAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			// Every call inflates a fresh row and ignores convertView, so rows are not recycled
			// while the user scrolls.
			viewHolder = new ViewHolder();
			View view = View.inflate(SearchResultActivity.this, R.layout.item_two_gongying, null);
			ViewUtils.inject(viewHolder, view);
			view.setTag(viewHolder);
			viewHolder = (ViewHolder) view.getTag();
 
			// A new ImageLoader is built for each row and stored in the shared activity field
			// before it loads that row's pic URL.
			imageLoader = new ImageLoader(SearchResultActivity.this);
			imageLoader.disPlay(viewHolder.imgvIcon, map.get("pic"));

			viewHolder.tvTitle.setText(map.get("name"));
			// A price of exactly "0.00" or an empty string shows the fixed label; anything else
			// gets the yuan sign in front, so "12.50" is displayed as "￥12.50".
			if(map.get("sell_price").equals("0.00")||map.get("sell_price").equals("")){
				viewHolder.tvSubTitle.setText("面议");
			}else{
				viewHolder.tvSubTitle.setText("￥"+map.get("sell_price"));}
			// onsell_start is shown after the minimum-batch label, exactly as the server sent it.
			viewHolder.slist_home.setText("起批量："+map.get("onsell_start"));
			viewHolder.item_two_gongying_name.setText(map.get("people_name"));
			viewHolder.shangjia_item_tv_home.setText(map.get("people_address"));
		
			return view;
		}

		private class ViewHolder {
			@ViewInject(R.id.gongying_logo)
			public ImageView imgvIcon;
			@ViewInject(R.id.shangjia_item_tv_name)
			public TextView tvTitle;
			@ViewInject(R.id.shangjia_item_tv_fangshi)
			public TextView tvSubTitle;
			@ViewInject(R.id.shangjia_item_tv_zhongliang)
			public TextView slist_home;
			
			@ViewInject(R.id.item_two_gongying_name)
			public TextView item_two_gongying_name;
			@ViewInject(R.id.shangjia_item_tv_home)
			public TextView shangjia_item_tv_home;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onLoadMoreItems() {

	}

	public class MemberSearch {
		public void findSupply(ApiListener apiListener) {
			RequestParams params = new RequestParams();
			Bundle bundle=SearchResultActivity.this.getIntent().getExtras();
			// The launching intent must carry extras, because the bundle is used here without a
			// check; a missing keywords key gives null.
			String keywords = bundle.getString("keywords");
			params.addQueryStringParameter("keywords", keywords);
			String uri = "http://api.shop.example/index.php/Api/Find/findSupply";
			ApiTool apiTool = new ApiTool();
			// This is a GET request with keywords in the query string, and the response goes to
			// the listener's onComplete.
			apiTool.getApi(uri, params, apiListener);
		}
	}

	
}
