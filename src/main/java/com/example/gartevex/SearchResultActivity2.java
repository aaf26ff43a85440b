/*
 * Shows purchase requests that match a keyword. onCreate has the inner MemberSearch send keywords
 * from the intent extras to findNeed with the activity as listener. onComplete parses the need
 * array into the shared list field and attaches a new SearchAdapter. Each row shows title, budget
 * or a fixed label, days left to quote, address, quote count and quantity with its unit, and rows
 * are recycled through a ViewHolder stored as the view tag.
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

import java.util.List;
import java.util.Map;

/**
 * 搜索采购
 */
public class SearchResultActivity2 extends BaseAty implements View.OnClickListener, AdapterView.OnItemClickListener, PagingListView.Pagingable{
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
	
		
		// This adapter is not attached; list is null until onComplete, and getCount calls
		// list.size().
		adapter = new SearchAdapter();
		result_img_back.setOnClickListener(this);
		MemberSearch memberSearch = new MemberSearch();
		memberSearch.findNeed(this);
	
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
		// need is a nested JSON array string, and it is parsed before the adapter is attached so
		// that list is set when the ListView first asks for getCount.
		list=JSONUtils.parseKeyAndValueToMapList(map.get("need"));
		adapter = new SearchAdapter();
		search_lv.setAdapter(adapter);
		
		
		
		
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
			// A new row is inflated and injected only when there is no recycled view; a recycled
			// row already carries its ViewHolder in its tag.
			if (convertView == null) {
				convertView = View.inflate(SearchResultActivity2.this, R.layout.item_lv_caigou, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

		
			// 根据position获取数据
			
			String id=map.get("id");

			viewHolder.caigou_name.setText(map.get("title"));
			// Only the exact string "0.00" shows the fixed label; any other value, including an
			// empty one, is shown as sent with no currency sign.
			if(map.get("money").equals("0.00")){
				viewHolder.caigou_fangshi.setText("面议");
			}else{
			viewHolder.caigou_fangshi.setText(map.get("money"));}
			// end_time is placed between the remaining-time label and a day unit, so a value of
			// "3" reads as three days left.
			viewHolder.caigou_tv_time.setText("报价还剩："+map.get("end_time")+"天");
			viewHolder.caigou_dizhi.setText("地址:"+map.get("people_address"));
			viewHolder.caigou_cishu.setText("报价次数:"+map.get("offer_number")+"次");
			// The quantity and the unit are joined with no space between them, so "100" and "kg"
			// are displayed as "100kg".
			viewHolder.caigou_tv_jinshu.setText(map.get("number")+map.get("unit_name"));
			return convertView;
		}
		private class ViewHolder {
			@ViewInject(R.id.caigou_name)
			public TextView caigou_name;
			@ViewInject(R.id.caigou_fangshi)
			public TextView caigou_fangshi;
			@ViewInject(R.id.caigou_tv_time)
			public TextView caigou_tv_time;
			@ViewInject(R.id.caigou_dizhi)
			public TextView caigou_dizhi;
			@ViewInject(R.id.caigou_cishu)
			public TextView caigou_cishu;
			@ViewInject(R.id.caigou_tv_jinshu)
			public TextView caigou_tv_jinshu;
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
		public void findNeed(ApiListener apiListener) {
			RequestParams params = new RequestParams();
			// The launching intent must carry extras, because the bundle is used here without a
			// check.
			Bundle bundle=SearchResultActivity2.this.getIntent().getExtras();
			String keywords = bundle.getString("keywords");
			
			params.addQueryStringParameter("keywords", keywords);
			String uri = "http://api.shop.example/index.php/Api/Find/findNeed";
			ApiTool apiTool = new ApiTool();
			apiTool.getApi(uri, params, apiListener);
		}
	}

	
}
