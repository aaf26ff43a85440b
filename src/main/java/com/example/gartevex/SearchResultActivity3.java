/*
 * Shows the member records that match a keyword handed to this screen. onCreate sends the keyword
 * in a GET request through ApiTool and passes the activity itself as the ApiListener, so the reply
 * arrives in onComplete. There the JSON is parsed into a list of string maps and stored in the
 * shared list field, and a fresh adapter is set on the list view. The adapter reads that field
 * directly and binds each map to one row.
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
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.List;
import java.util.Map;

public class SearchResultActivity3 extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable {
	private SearchAdapter adapter;
	@ViewInject(R.id.result_img_back) public ImageView result_img_back;
	
	@ViewInject(R.id.search_lv) private ListView search_lv;
	
	
	private List<Map<String, String>> list;
	/**
	 * Created in initialized(); getView depends on it already being set when the first row is
	 * bound.
	 */
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	
		adapter = new SearchAdapter();
		result_img_back.setOnClickListener(this);
		MemberSearch memberSearch=new MemberSearch();
		// Starts the search at once; the list view has no adapter and shows nothing until the
		// reply reaches onComplete.
		memberSearch.findMember(this);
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
		imageLoader = new ImageLoader(this);
		
	}
	
	@Override
	protected void requestData() {

	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		System.out.println(list+"--------------------list");
		// The new adapter reads the list just replaced above, so setting it makes the list view
		// show the new rows.
		adapter = new SearchAdapter();
		search_lv.setAdapter(adapter);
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
			Map<String, String>map = getItem(position);
			System.out.println(map+"-------------------map");
			// Inflates a row only when the list view offers no recycled view; otherwise the holder
			// stored as the view's tag is reused, so injection runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(SearchResultActivity3.this,
						R.layout.item_slist, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder =(ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay( viewHolder.imgvIcon,map.get("head_pic"));
			// The image name is "star" plus the level, with level "0" mapped to "1": level "3"
			// gives "star3" and level "0" gives "star1"; Toolkit turns that name into the resource
			// id.
			int stars = Toolkit.getBitmapRes(
					SearchResultActivity3.this,
					"star"
							+ (map.get("level").equals("0") ? "1"
									: map.get("level")));
			viewHolder.imgvFlag.setImageResource(stars);

			viewHolder.tvTitle.setText(map.get("people_name"));
			viewHolder.tvSubTitle.setText("主营业务： "+map.get("skill"));
			viewHolder.slist_home.setText("地址： "+map.get("people_address"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.slist_name)
			public TextView tvTitle;
			@ViewInject(R.id.slist_yewu)
			public TextView tvSubTitle;
			@ViewInject(R.id.slist_home)
			public TextView slist_home;
			@ViewInject(R.id.slist_img_star)
			public ImageView imgvFlag;
			@ViewInject(R.id.slist_img_tu)
			public ImageView imgvIcon;

		}
	}

	public class MemberSearch
	{
		

		/**
		 * 按关键词搜索会员
		 * 
		 * @param apiListener
		 *            回调
		 */
		public void findMember( ApiListener apiListener) {
			RequestParams params = new RequestParams();
			
			// The keyword comes from the extras of the Intent that started the enclosing activity.
			Bundle bundle = getIntent().getExtras();
			
			String keywords=bundle.getString("keywords");
			
			params.addQueryStringParameter("keywords", keywords);
			
			// The listener passed in, here the activity, is handed to ApiTool with the request.
			new ApiTool().getApi("http://server.example/index.php/Api/Find/findMember", params, apiListener);
		}
	}
	
	
}
