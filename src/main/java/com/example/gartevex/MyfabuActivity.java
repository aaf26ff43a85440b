/*
 * Lists the user's published needs in three status tabs and lets them be deleted in edit mode.
 * onCreate requests every item; onComplete sorts them by status into list_now ("1"), list_pass
 * ("3") and list_old ("0" or "2"), leaving other statuses out of all three tabs. A tab click
 * points list at one bucket and attaches a new adapter. The edit toggle flips state, which swaps
 * the row icon and enables the delete button. A delete sets type to 1, so the next onComplete is
 * handled as a delete result and removes the row.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import cn.zero.android.common.util.ToastUtils;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 我的发布
 */
public class MyfabuActivity extends BaseAty implements View.OnClickListener,
		AdapterView.OnItemClickListener, PagingListView.Pagingable {

	/** 已通过 */
	private View view01;
	/** 已过期 */
	private View view02;
	/** 供应中 */
	private View view03;
	/** 供应中 */
	@ViewInject(R.id.myfabu_fill_now)
	public TextView myfabu_fill_now;
	/** 已通过 */
	@ViewInject(R.id.myfabu_fill_pass)
	public TextView myfabu_fill_pass;
	/** 已过期 */
	@ViewInject(R.id.myfabu_fill_old)
	public TextView myfabu_fill_old;
	@ViewInject(R.id.myfabu_person_lv)
	public ListView myfabu_person_lv;
	@ViewInject(R.id.myfabu_tv_back)
	public TextView myfabu_tv_back;
	@ViewInject(R.id.myfabu_tv_change)
	public TextView myfabu_tv_change;

	/**
	 * A new instance is built after every change, so the list view always gets a fresh adapter.
	 */
	private Mynewslistadapter mynewslistadapter;
	/**
	 * 0 is normal mode, 1 is edit mode, in which the delete icons respond.
	 */
	private int state = 0;
	/**
	 * 1 means the next response answers a delete; it is reset to 0 once that response is handled.
	 */
	private int type = 0;
	private List<Map<String, String>> list_now = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_pass = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_old = new ArrayList<Map<String, String>>();
	/**
	 * Index into list at the moment the delete icon was clicked.
	 */
	private int deletePosition;
	/**
	 * The list the adapter shows: every loaded item after the first response, then the tab bucket
	 * last chosen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected int getLayoutResId() {

		return R.layout.person_mynews;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	/**
	 * The injected fields are used right after super.onCreate, so they must already be bound by
	 * then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		view01 = findViewById(R.id.img_tongguo);
		view02 = findViewById(R.id.img_guoqi);
		view03 = findViewById(R.id.img_gongying);

		myfabu_tv_change.setOnClickListener(this);
		myfabu_tv_back.setOnClickListener(this);

		myfabu_fill_old.setOnClickListener(this);
		myfabu_fill_now.setOnClickListener(this);
		myfabu_fill_pass.setOnClickListener(this);

		// The response arrives in onComplete with type still 0.
		MemberMyFaBu memberMyFaBu = new MemberMyFaBu();
		memberMyFaBu.myPublishNeed(this);

	}

	@Override
	public void onClick(View v) {

		// All three indicators and labels go back to white and black first, so only the chosen tab
		// stays highlighted.
		view02.setBackgroundColor(Color.WHITE);
		view01.setBackgroundColor(Color.WHITE);
		view03.setBackgroundColor(Color.WHITE);
		myfabu_fill_old.setTextColor(Color.rgb(0, 0, 0));
		myfabu_fill_now.setTextColor(Color.rgb(0, 0, 0));
		myfabu_fill_pass.setTextColor(Color.rgb(0, 0, 0));

		switch (v.getId()) {
		case R.id.myfabu_fill_old:
			// list now aliases the bucket itself, not a copy.
			list = list_old;
			myfabu_fill_old.setTextColor(Color.rgb(0, 99, 0));
			view01.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter();
			myfabu_person_lv.setAdapter(mynewslistadapter);

			break;
		case R.id.myfabu_fill_now:
			list = list_now;
			myfabu_fill_now.setTextColor(Color.rgb(0, 99, 0));
			view03.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter();
			myfabu_person_lv.setAdapter(mynewslistadapter);

			break;
		case R.id.myfabu_fill_pass:
			list = list_pass;
			myfabu_fill_pass.setTextColor(Color.rgb(0, 99, 0));
			view02.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter();
			myfabu_person_lv.setAdapter(mynewslistadapter);

			break;
		case R.id.myfabu_tv_back:
			finish();
			break;
		case R.id.myfabu_tv_change:

			// The toggle alternates: from 0 the label becomes "完成" and state 1, from 1 it becomes
			// "编辑" and state 0.
			if (state == 1) {
				myfabu_tv_change.setText("编辑");
				state = 0;
			} else {
				myfabu_tv_change.setText("完成");
				state = 1;
			}
			// A new adapter redraws every row with the icon for the new state.
			mynewslistadapter = new Mynewslistadapter();
			myfabu_person_lv.setAdapter(mynewslistadapter);

			break;

		default:
			break;
		}

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (type == 1) {

			type = 0;
			ToastUtils.show(this, JSONUtils.parseKeyAndValueToMap(jsonStr).get(
					"message"));
			// 从当前显示的列表及各分类列表中移除被删除项
			Map<String, String> removed = list.remove(deletePosition);
			list_now.remove(removed);
			list_pass.remove(removed);
			list_old.remove(removed);
			mynewslistadapter.notifyDataSetChanged();

		} else {

			// The buckets are appended to, never cleared, so they hold the items from this load.
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			System.out.println("list-------------------" + list);

			for (int i = 0; i < list.size(); i++) {

				String status = list.get(i).get("status");
				System.out.println("status!!!!!!!!!!!!!!!"+status);

				// An unmatched status stays in list but appears in no tab.
				if (status.equals("1")) {
					list_now.add(list.get(i));
					System.out.println(list_now.toString());
				}else if (status.equals("3")) {
					list_pass.add(list.get(i));
					System.out.println(list_pass.toString());
				}else if (status.equals("0")||status.equals("2")) {
					list_old.add(list.get(i));
					System.out.println(list_old.toString());
				}

			}

		}

		// Runs after both branches, so the view redraws after a load and after a delete.
		mynewslistadapter = new Mynewslistadapter();
		myfabu_person_lv.setAdapter(mynewslistadapter);
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onLoadMoreItems() {
	}

	private class Mynewslistadapter extends BaseAdapter {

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

		private ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on each call and convertView is not reused.
			final Map<String, String> map = getItem(position);
			viewHolder = new ViewHolder();
			View view = View.inflate(MyfabuActivity.this,
					R.layout.item_lv_guoqi, null);
			ViewUtils.inject(viewHolder, view);
			view.setTag(viewHolder);
			viewHolder.tv_title.setText(map.get("title"));
			viewHolder.tv_money
					.setText("价格：" + map.get("sell_price") + "元");
			viewHolder.tv_end_time.setText("采购截止日期："
					+ map.get("end_time"));
			// The amount is onsell_start followed by unit_name.
			viewHolder.tv_unit_name.setText("需求斤数："
					+ map.get("onsell_start") + map.get("unit_name"));

			viewHolder.item_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Clicks do nothing outside edit mode.
							if (state == 0) {
								return;
							}
							// position is the row index in list when this row was drawn.
							deletePosition = position;
							type = 1;
							MemberMyFaBu memberMyFaBu = new MemberMyFaBu();
							String id = map.get("id");
							System.out.println("id-------------------" + id);
							memberMyFaBu.modifyDelete(id, MyfabuActivity.this);

						}
					});

			// State 0 shows the other icon and state 1 the delete icon.
			if (state == 0) {
				viewHolder.item_delete.setImageResource(R.drawable.onther);
			} else if (state == 1) {
				viewHolder.item_delete.setImageResource(R.drawable.delete);
			}
			return view;

		}

		private class ViewHolder {
			@ViewInject(R.id.myfabu_item_delete)
			public ImageView item_delete;
			@ViewInject(R.id.myfabu_tv_title)
			public TextView tv_title;
			@ViewInject(R.id.myfabu_tv_end_time)
			public TextView tv_end_time;
			@ViewInject(R.id.myfabu_tv_money)
			public TextView tv_money;
			@ViewInject(R.id.myfabu_tv_unit_name)
			public TextView tv_unit_name;
		}

	}

	/**
	 * An inner class, so it can call the activity's getSharedPreferences; responses go to the
	 * listener passed in.
	 */
	public class MemberMyFaBu {
		public void myPublishNeed(ApiListener apiListener) {

			RequestParams params = new RequestParams();
			SharedPreferences mySharePreferences = getSharedPreferences("test",
					Activity.MODE_PRIVATE);
			// If no id is stored, an empty string is still sent.
			String id = mySharePreferences.getString("id", "");
			params.addQueryStringParameter("id", id);

			new ApiTool().getApi(
					"http://api.example/index.php/Api/Need/myPublishNeed",
					params, apiListener);
		}

		public void modifyDelete(String id, ApiListener apiListener) {
			RequestParams params = new RequestParams();
			// Sends only the id of the item to delete.
			params.addQueryStringParameter("id", id);

			new ApiTool()
					.getApi(
							"http://api.example/index.php/Api/Need/deletePublishNeed",
							params, apiListener);
		}
	}
}
