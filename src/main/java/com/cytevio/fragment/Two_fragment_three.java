/*
 * Shows one category's supply list, page by page, taking the category id from
 * Viewpager_two.shop_id when the fragment is built. Pages are requested through MembersupplyList
 * with this fragment as the callback, and onComplete either replaces the rows (page 1) or appends
 * them. The page counter p, sortType and area_id are shared by every request path. The sort tabs,
 * an area pick and pull-down all reset p to 1 and send the flag that matches sortType. Pull-up
 * advances p, and onError rolls a failed pull-up back. Tapping a row opens its detail screen.
 */
package com.cytevio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.example.liul.http.MembersupplyList;
import com.example.gartevex.Address4Activity;
import com.example.gartevex.R;
import com.example.gartevex.ShangpinxqActivity;
import com.example.gartevex.SousuoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Supply list for the category in cate_id, loaded one page at a time. sortType picks which of the three
 * sort tabs is active (1, 2 or 3), and the active tab decides which of the three flag arguments of
 * supplyList is sent as "1".
 */
public class Two_fragment_three extends BaseFragment implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.two_gongying_tv_back)
	private TextView two_gongying_tv_back;// 返回
	@ViewInject(R.id.search_tv_search)
	private TextView search_tv_search;// 搜索

	@ViewInject(R.id.two_gongying_renqi)
	private TextView two_gongying_renqi;// 人气
	@ViewInject(R.id.two_gongying_number)
	private TextView two_gongying_number;// 数量

	@ViewInject(R.id.two_gongying_pingjia)
	private TextView two_gongying_pingjia;// 评价

	@ViewInject(R.id.viewpager_two_tv_citity)
	private TextView viewpager_two_tv_citity;// 地址

	@ViewInject(R.id.two_view01)
	private View two_view01;
	@ViewInject(R.id.two_view02)
	private View two_view02;
	@ViewInject(R.id.two_view03)
	private View two_view03;
	@ViewInject(R.id.two_gongying_lv)
	public PullToRefreshListView two_gongying_lv;
	private ImageLoader imageLoader;

	private ArrayList<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;

	private MembersupplyList membersupplyList;

	private MyAdapter adapter;

	/**
	 * Last page requested, 1-based; pull-up pre-increments it before sending, so p always names
	 * the page in flight.
	 */
	private int p = 1;
	/**
	 * Read once when the instance is created, so Viewpager_two must set shop_id before calling new
	 * Two_fragment_three(), which it does.
	 */
	String cate_id = Viewpager_two.shop_id;
	/**
	 * 1 is the renqi tab, 2 the number tab and 3 the pingjia tab. The value picks the argument
	 * that gets "1": 1 sets the second argument, 2 the third and 3 the fourth.
	 */
	private int sortType = 1;
	private String area_name;
	/**
	 * Starts empty and changes only after an area is picked in Address4Activity. The
	 * pull-to-refresh requests and the sort tabs send it as the first argument.
	 */
	private String area_id = "";

	@Override
	protected int getLayoutResId() {
		return R.layout.two_gongying;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(getActivity());
		membersupplyList = new MembersupplyList();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// The first load sends no area and the first flag, the same as sortType 1 with area_id
		// still empty.
		membersupplyList.supplyList("", "1", "", "", p, cate_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The rows arrive as a JSON string under supply_list, which is parsed a second time into a
		// list of maps below.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
		}
		// An adapter is bound on the first response only. In the append branch that same adapter is
		// notified, so the list keeps its scroll position; it reads the shared list field.
		if (adapter == null) {
			adapter = new MyAdapter();
			two_gongying_lv.setAdapter(adapter);
		}
		// Example: a sort tab sets p to 1, so the list field is replaced by the new rows. A
		// pull-up after that moves p to 2, so the rows of page 2 are appended after those of page
		// 1.
		if (p == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(map.get("supply_list"));
			adapter = new MyAdapter();
			two_gongying_lv.setAdapter(adapter);
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(map.get("supply_list"));

			list.addAll(more);
			adapter.notifyDataSetChanged();
		}
		// Runs in both branches, so the pull indicator stops whichever kind of request finished.
		two_gongying_lv.onRefreshComplete();
	}

	@Override
	public void onError(Map<String, String> error) {
		// On failure the indicator stops and the list is left as it was. A failed pull-up takes its
		// page back, so the next pull-up asks for it again.
		if (p > 1) {
			// Example: a pull-up moved p from 2 to 3 and failed, so p goes back to 2.
			p--;
		}
		two_gongying_lv.onRefreshComplete();
		super.onError(error);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		two_gongying_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The shown rows are emptied right away, so old rows are not on screen while the
				// request is in flight.
				if (!ListUtils.isEmpty(list)) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				p = 1;
				System.out.println(p + "-----------------p1");
				// sortType only ever holds 1, 2 or 3, so exactly one branch sends a request.
				if (sortType == 1) {
					System.out.println(sortType + "11111111111111-----------------ss");
					membersupplyList.supplyList(area_id, "1", "", "", p, cate_id, Two_fragment_three.this);
				} else if (sortType == 2) {

					membersupplyList.supplyList(area_id, "", "1", "", p, cate_id, Two_fragment_three.this);
				} else if (sortType == 3) {
					membersupplyList.supplyList(area_id, "", "", "1", p, cate_id, Two_fragment_three.this);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				System.out.println(sortType + "444444444444444-----------------ss");
				// With no rows shown (page 1 failed or was cleared), the pull-up asks for page 1 again.
				if (ListUtils.isEmpty(list)) {
					// Set to 0 so that the ++p below sends page 1.
					p = 0;
				}
				if (sortType == 1) {
					membersupplyList.supplyList(area_id, "1", "", "", ++p, cate_id, Two_fragment_three.this);
				} else if (sortType == 2) {
					membersupplyList.supplyList(area_id, "", "1", "", ++p, cate_id, Two_fragment_three.this);
				} else if (sortType == 3) {
					membersupplyList.supplyList(area_id, "", "", "1", ++p, cate_id, Two_fragment_three.this);
				}

			}
		});

	}

	@Override
	@OnItemClick(R.id.two_gongying_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		System.out.println(position + "********position");
		// the list's header row shifts positions by one
		String caigou_id = adapter.getItem(position - 1).get("id");
		System.out.println(caigou_id + "-----采购id--" + position);
		Bundle caigoubundle = new Bundle();
		caigoubundle.putString("shop_id", caigou_id);
		// The number 2 is passed along with the id to ShangpinxqActivity.
		caigoubundle.putInt("number", 2);
		startActivity(ShangpinxqActivity.class, caigoubundle);

	}

	@Override
	@OnClick({ R.id.two_gongying_tv_back, R.id.viewpager_two_tv_citity,
			R.id.search_tv_search, R.id.two_gongying_renqi, R.id.two_gongying_pingjia,
			R.id.two_gongying_number })
	public void onClick(View v) {
		// All three tabs go back to black text and white underlines before the switch, so at most
		// the tapped sort tab ends up highlighted. The back, area and search clicks also clear the
		// highlight and leave sortType unchanged.
		two_gongying_renqi.setTextColor(Color.rgb(0, 0, 0));
		two_gongying_pingjia.setTextColor(Color.rgb(0, 0, 0));
		two_gongying_number.setTextColor(Color.rgb(0, 0, 0));
		two_view01.setBackgroundColor(Color.WHITE);
		two_view02.setBackgroundColor(Color.WHITE);
		two_view03.setBackgroundColor(Color.WHITE);

		switch (v.getId()) {
		case R.id.two_gongying_tv_back:
			// Back does not pop the stack: it pushes a new Viewpager_two onto it.
			Viewpager_two viewpager_two = new Viewpager_two();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.viewPager, viewpager_two);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		case R.id.viewpager_two_tv_citity:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Address4Activity.class);
			Bundle bundle = new Bundle();
			// Request code 0 here is the one onActivityResult checks for.
			bundle.putString("code", "0");

			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.search_tv_search:
			Intent sousuo = new Intent(getActivity(), SousuoActivity.class);
			Bundle sousuobundle = new Bundle();
			sousuobundle.putString("search_code", "1");
			sousuo.putExtras(sousuobundle);
			startActivity(sousuo);
			break;
		case R.id.two_gongying_renqi:
			two_gongying_renqi.setTextColor(Color.rgb(0, 99, 0));
			two_view01.setBackgroundColor(Color.parseColor("#009900"));
			sortType = 1;
			// A new sort starts again at page 1, so onComplete replaces the list instead of
			// appending.
			p = 1;
			showProgressContent();
			membersupplyList.supplyList(area_id, "1", "", "", p, cate_id, this);
			break;
		case R.id.two_gongying_number:
			two_gongying_number.setTextColor(Color.rgb(0, 99, 0));
			two_view02.setBackgroundColor(Color.parseColor("#009900"));
			sortType = 2;
			p = 1;
			showProgressContent();
			membersupplyList.supplyList(area_id, "", "1", "", p, cate_id, this);
			break;
		case R.id.two_gongying_pingjia:
			two_gongying_pingjia.setTextColor(Color.rgb(0, 99, 0));
			two_view03.setBackgroundColor(Color.parseColor("#009900"));
			sortType = 3;
			p = 1;
			showProgressContent();
			membersupplyList.supplyList(area_id, "", "", "1", p, cate_id, this);
			break;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick changes the area. A cancelled pick keeps area_id and the current
		// rows.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			area_name = bundle.getString("area_name");

			viewpager_two_tv_citity.setText(area_name);

			// 地址ID
			area_id = bundle.getString("area_id");
			System.out
					.println("地址名字area_name:" + area_name + "----地址ID area_id：" + area_id);
			p = 1;
			if (!ListUtils.isEmpty(list)) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			// The flags come from sortType with the same mapping as pull-down, e.g. sortType 2
			// sends ("", "1", "") in the three flag places.
			membersupplyList.supplyList(area_id, sortType == 1 ? "1" : "", sortType == 2 ? "1" : "", sortType == 3 ? "1" : "", p, cate_id, this);

		}

	}

	/**
	 * Reads the outer list field on every call, so when onComplete puts a new list in that field,
	 * the adapter shows the new list.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the current list field.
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
			Map<String, String> map = getItem(position);
			ViewHolder viewHolder;
			// Row views are reused: a new row is inflated and its holder injected only once, and
			// later calls fetch the holder from the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_two_gongying, parent, false);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imgvIcon, map.get("pic"));
			viewHolder.tvTitle.setText(map.get("name"));
			// A price of "0.00" or an empty string is shown as 面议; any other price gets a ￥
			// prefix.
			if (map.get("sell_price").equals("0.00") || map.get("sell_price").equals("")) {
				viewHolder.tvSubTitle.setText("面议");
			} else {
				viewHolder.tvSubTitle.setText("￥" + map.get("sell_price"));
			}

			viewHolder.shangjia_item_tv_zhongliang.setText(map.get("onsell_start"));
			viewHolder.item_two_gongying_name.setText(map.get("people_name"));
			viewHolder.shangjia_item_tv_home.setText(map.get("people_address"));
			return convertView;
		}

		/**
		 * Fields are filled by ViewUtils.inject from the ids in item_two_gongying.
		 */
		private class ViewHolder {

			@ViewInject(R.id.gongying_logo)
			public ImageView imgvIcon;

			@ViewInject(R.id.shangjia_item_tv_name)
			public TextView tvTitle;

			@ViewInject(R.id.shangjia_item_tv_home)
			public TextView shangjia_item_tv_home;

			@ViewInject(R.id.item_two_gongying_name)
			public TextView item_two_gongying_name;

			@ViewInject(R.id.shangjia_item_tv_zhongliang)
			public TextView shangjia_item_tv_zhongliang;

			@ViewInject(R.id.shangjia_item_tv_fangshi)
			public TextView tvSubTitle;

		}
	}

}
