/*
 * Shows entries fetched page by page through MembercentersList in a pull-to-refresh list, with a
 * search box that opens SousuoActivity. requestData loads the page held in p, pull-down starts
 * again at page 1 and pull-up asks for the next page. This fragment is passed as the listener. Its
 * onComplete either replaces the rows with a new adapter (page 1) or appends them (later pages),
 * and onError moves p back. Tapping a row opens ShangjiaActivity with that row's "id".
 */
package com.cytevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.example.liul.http.MembercentersList;
import com.example.gartevex.R;
import com.example.gartevex.ShangjiaActivity;
import com.example.gartevex.SousuoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

public class Fragment_four extends BaseFragment{
	/**
	 * The rows MyAdapter shows. A page-1 answer replaces the list object, and later pages are
	 * added to it.
	 */
	private ArrayList<Map<String, String>> list;
	private MyAdapter adapter;
	private MembercentersList membercentersList;
	@ViewInject(R.id.viewpager_four_lv)
	public PullToRefreshListView listview;
	@ViewInject(R.id.search_four_text)
	public TextView search_four_text;
	/**
	 * Rows of the most recent later page, kept only until they are added to list.
	 */
	private ArrayList<Map<String,String>> more;
	private ImageLoader imageLoader;
	/**
	 * The page number starts at 1. Pull-down resets it to 1 and pull-up adds 1, so p names the page
	 * that was last requested; a failed pull-up takes its page back, so the next asks for it again.
	 */
	private int p=1;
	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//上拉刷新;
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉的刷新只加载默认值
				if(!ListUtils.isEmpty(list)){
					// Empties the screen at once, so old rows are not shown while page 1 loads
					// again.
					list.clear();
					adapter.notifyDataSetChanged();
				}
				p=1;
				System.out.println(p+"-----------------p1");
				membercentersList.memberList(p,Fragment_four.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With no rows shown (page 1 failed or was cleared), pull-up asks for page 1 again.
				if(ListUtils.isEmpty(list)){
					p=0;
				}
				p=p+1;
				System.out.println(p+"-----------------p2");
				membercentersList.memberList(p,Fragment_four.this);
			}
	   });
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.viewpager_four;
	}

	@Override
	protected void initialized() {
		membercentersList=new MembercentersList();
		imageLoader=new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {
		// Asks for whatever page p holds, which is 1 on a new fragment.
		showProgressContent();

		System.out.println(p+"-----------------p");
		membercentersList.memberList(p,this);
	}
	
	@Override
	@OnClick(R.id.search_four_text)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.search_four_text:
			Intent intent=new Intent(getActivity(),SousuoActivity.class);
			// The "3" code is what SousuoActivity receives from this screen.
			intent.putExtra("search_code", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	@OnItemClick(R.id.viewpager_four_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle=new Bundle();
		// The list counts one row before the data, so the data index is position - 1. For example,
		// tapping the first data row gives position 1 and reads item 0.
		bundle.putString("id", adapter.getItem(position-1).get("id"));
		startActivity(ShangjiaActivity.class, bundle);
	};
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		System.out.println("------------------------");
		// The choice depends on p, not on which gesture started the request. A pull-up on an empty
		// list also sets p to 1 and so comes here, building a new list and adapter.
		if (p==1) {
			list=JSONUtils.parseKeyAndValueToMapList(jsonStr);
			
			adapter = new MyAdapter();
			listview.setAdapter(adapter);
		}else {
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			list.addAll(more);
			adapter.notifyDataSetChanged();
		}
		// Ends the pull indicator whether the request came from a pull gesture or from
		// requestData.
		listview.onRefreshComplete();
	    super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(java.util.Map<String,String> error) {
		// Example: a failed pull-up to page 3 sets p back to 2, so the next pull-up asks for 3
		// again. A failed page 1 leaves p at 1.
		if(p>1){
			p=p-1;
		}
		listview.onRefreshComplete();
		super.onError(error);
	};
	private class MyAdapter extends BaseAdapter{
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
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
			Map<String, String> map=getItem(position);
			// A row view is inflated only when none is recycled. ViewUtils.inject binds the
			// holder's fields, and the holder is kept as the view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_slist, parent, false);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imgvIcon, map.get("head_pic"));
			// Level "0" uses the same image as level "1". Any other level picks the drawable named
			// "star" plus the level, so "4" gives star4.
			viewHolder.imgvFlag.setImageResource(Toolkit.getBitmapRes(getActivity(), "star"+(map.get("level").equals("0")?"1":map.get("level"))));
			viewHolder.tvTitle.setText(map.get("people_name"));
			viewHolder.tvSubTitle.setText("主营业务： "+map.get("skill"));
			viewHolder.slist_home.setText("地址： "+map.get("people_address"));
			return convertView;
		}
		private class ViewHolder {
			@ViewInject(R.id.slist_img_star)
			public ImageView imgvFlag;

			@ViewInject(R.id.slist_img_tu)
			public ImageView imgvIcon;

			@ViewInject(R.id.slist_name)
			public TextView tvTitle;

			@ViewInject(R.id.slist_yewu)
			public TextView tvSubTitle;

			@ViewInject(R.id.slist_home)
			public TextView slist_home;
		}
		
	}
}
