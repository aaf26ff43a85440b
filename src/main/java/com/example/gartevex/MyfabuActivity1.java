/*
 * Loads the signed-in user's published supply entries with one request, splits the returned rows
 * by their status field into three lists, and shows one list at a time in a ListView picked by
 * three tab labels. onCreate sends the request, and the reply arrives in onComplete, which fills
 * the lists and simulates a click on the supplying tab. The adapter always reads whichever list
 * the field list currently points to, and reads state to decide whether the delete icon acts. A
 * delete tap sets type and deletePosition before its own request, and onComplete relies on both to
 * treat the next reply as a delete result.
 */
package com.example.gartevex;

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
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 我的发布界面
 * 分供应中，已过期，待审核三部分
 */
public class MyfabuActivity1 extends BaseAty implements View.OnClickListener,
		AdapterView.OnItemClickListener, PagingListView.Pagingable {
	/**
	 * Bars under the tabs: onClick pairs view03 with the supplying tab, view02 with the pending
	 * tab and view01 with the expired tab.
	 */
	private View view02;
	private View view03;
	private View view01;
	@ViewInject(R.id.myfabu_tv_back1)
	public TextView myfabu_tv_back1; // 返回

	@ViewInject(R.id.myfabu_tv_change1)
	public TextView myfabu_tv_change1; // 编辑

	@ViewInject(R.id.myfabu_fill_old1)
	public TextView myfabu_fill_old1; // 过期

	@ViewInject(R.id.myfabu_fill_now1)
	public TextView myfabu_fill_now1; // 供应中

	@ViewInject(R.id.myfabu_fill_pass1)
	public TextView myfabu_fill_pass1; // 待审核

	@ViewInject(R.id.myfabu_person_lv1)
	public ListView myfabu_person_lv1; // listview控件

	private Mynewslistadapter1 mynewslistadapter; // adapter
	private ImageLoader imageLoader;
	/**
	 * 0 is normal mode and 1 is edit mode; delete taps are ignored while this is 0.
	 */
	private int state = 0; // 判断是否编辑
	/**
	 * Set to 1 just before a delete request and back to 0 when its reply is handled, so any reply
	 * arriving while it is 1 is read as a delete result.
	 */
	private int type = 0; // 1代表删除业务，0为请求数据
	private int deletePosition; // 用来接收listview条目点击位置

	/**
	 * After a tab click this refers to the same object as one of the three category lists, not a
	 * copy, so removing a row here also removes it from that category.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>(); // 当前显示的数据
	private List<Map<String, String>> list_now = new ArrayList<Map<String, String>>(); // 状态为1的供应
	private List<Map<String, String>> list_pass = new ArrayList<Map<String, String>>(); // 状态为3的供应
	private List<Map<String, String>> list_old = new ArrayList<Map<String, String>>(); // 状态为0、2的供应


	@Override
	protected int getLayoutResId() {
		return R.layout.person_mynews1;
	}

	@Override
	protected void initialized() {
		
		
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view01=findViewById(R.id.img_tongguo1);
		view02=findViewById(R.id.img_guoqi1);
		view03=findViewById(R.id.img_gongying1);
		myfabu_tv_change1.setOnClickListener(this);
		myfabu_tv_back1.setOnClickListener(this);
		myfabu_fill_old1.setOnClickListener(this);
		myfabu_fill_now1.setOnClickListener(this);
		myfabu_fill_pass1.setOnClickListener(this);

		// 获取我的发布数据
		MemberMyFaBu1 memberMyFaBu1 = new MemberMyFaBu1();
		// Passing this activity as the listener sends the reply to onComplete while type is still
		// 0, so it is treated as the list data.
		memberMyFaBu1.myPublicSupply(this);

	}

	@Override
	public void onLoadMoreItems() {
	}

	@Override
	public void onClick(View v) {
	
		// Every click, including back and edit, first clears all three tab highlights; only the
		// tab cases below set one again.
		view02.setBackgroundColor(Color.WHITE);
		view01.setBackgroundColor(Color.WHITE);
		view03.setBackgroundColor(Color.WHITE);
		myfabu_fill_old1.setTextColor(Color.rgb(0, 0, 0));// 设置颜色为黑色
		myfabu_fill_now1.setTextColor(Color.rgb(0, 0, 0));
		myfabu_fill_pass1.setTextColor(Color.rgb(0, 0, 0));
		
		switch (v.getId()) {
		case R.id.myfabu_tv_back1:// 退出我的发布界面
			finish();
			break;
		case R.id.myfabu_tv_change1:// 编辑我的发布数据
			if (state == 1) {
				myfabu_tv_change1.setText("编辑");
				state = 0;
			} else {
				myfabu_tv_change1.setText("完成");
				state = 1;
			}
			// A fresh adapter makes every row rebind, so the delete icon switches to match the new
			// state.
			mynewslistadapter = new Mynewslistadapter1();
			myfabu_person_lv1.setAdapter(mynewslistadapter);
			break;
		case R.id.myfabu_fill_now1: // 获取供应中数据
			// Points the shared list at the status-1 rows; the adapter built below then reads
			// them.
			list = list_now;
			myfabu_fill_now1.setTextColor(Color.rgb(0, 99, 0));// 设置颜色为绿色

			view03.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter1();
			myfabu_person_lv1.setAdapter(mynewslistadapter);
			break;
		case R.id.myfabu_fill_pass1: // 获取待审核数据
			list = list_pass;
			myfabu_fill_pass1.setTextColor(Color.rgb(0, 99, 0));

			view02.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter1();
			myfabu_person_lv1.setAdapter(mynewslistadapter);
			break;
		case R.id.myfabu_fill_old1: // 获取已过期数据
			list = list_old;
			myfabu_fill_old1.setTextColor(Color.rgb(0, 99, 0));
			view01.setBackgroundColor(Color.parseColor("#009900"));
			mynewslistadapter = new Mynewslistadapter1();
			myfabu_person_lv1.setAdapter(mynewslistadapter);
			break;

		default:
			break;
		}
	}

	// 我的供应界面的数据源
	public class MemberMyFaBu1 {

		// 接口获取返回数据
		public void myPublicSupply(ApiListener apiListener) {
			RequestParams params = new RequestParams(); // 网络访问参数对象
			SharedPreferences sharedPreferences = getSharedPreferences("test",
					MODE_PRIVATE);
			// If no id was stored, an empty string is sent as the id parameter.
			String id = sharedPreferences.getString("id", "");// 获取用户id
			params.addQueryStringParameter("id",id);

			ApiTool tool = new ApiTool();
			String url = "http://api.example/index.php/Api/Supply/myPublicSupply";
			tool.getApi(url, params, apiListener);
		}

		// 删除接口
		public void modifyDelete(String id, ApiListener apiListener) {
			RequestParams params = new RequestParams();
            params.addQueryStringParameter("id",id);
			ApiTool tool = new ApiTool();
			// Sends only the row's own id; the reply is handled in onComplete's delete branch.
			String url = "http://api.example/index.php/Api/Supply/deleteSupply";
			tool.getApi(url, params, apiListener);
		}

	}

	// listview适配器
	private class Mynewslistadapter1 extends BaseAdapter {// BaseAdapter
		private ViewHolder viewHolder;

		@Override
		public int getCount() { // 数量
			return MyfabuActivity1.this.list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return MyfabuActivity1.this.list.get(position);
		}

		@Override
		public long getItemId(int position) { // id
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) { // 实例化界面
			// supply_shop holds a nested JSON object, parsed into its own map to read sell_price
			// and onsell_start.
			final Map<String, String> map = getItem(position);
			 Map<String, String> map_shop=JSONUtils.parseKeyAndValueToMap(map.get("supply_shop"));
			// A new row view and holder are built on every call; convertView is not reused.
			viewHolder = new ViewHolder();
			convertView = View.inflate(MyfabuActivity1.this,
			R.layout.item_lv_guoqi1, null);
			ViewUtils.inject(viewHolder, convertView); // xUtils注入控件
			convertView.setTag(viewHolder);
			viewHolder.tv_title.setText(map.get("name")); // 物品名
			viewHolder.tv_money.setText("价格：" + map_shop.get("sell_price") + "元"); // 物品价钱
			viewHolder.tv_unit_name
					.setText("批发数量：" + map_shop.get("onsell_start") + map.get("unit_name")); // 批发数量
			viewHolder.tv_end_time.setText("采购截止日期："
					+ map.get("end_time")); // 采购截至日期

			imageLoader = new ImageLoader(MyfabuActivity1.this); // 图片显示
			imageLoader.disPlay(viewHolder.myfabu_iv_pic, map.get("pic"));
		

			viewHolder.item_delete.setOnClickListener(new View.OnClickListener() { // 删除功能
						@Override
						public void onClick(View v) {
							// position and map are captured when the row is bound, so the tap acts
							// on the row as it was at that time.
							if (state == 0) { // 非编辑状态不删除
								return;
							}
							// Both fields are read later in onComplete, which removes the row at
							// this index from the current list.
							deletePosition = position; // 传递给onComplete响应下标
							type = 1; // 删除业务
							MemberMyFaBu1 memberMyFaBu1=new MemberMyFaBu1();
							String id=map.get("id");
							System.out.println("id-------------------"+id);
							memberMyFaBu1.modifyDelete(id, MyfabuActivity1.this); // 删除接口
						}
					});

			// Both modes hide item_shuru; only the delete icon image differs.
			if (state == 0) {
				viewHolder.item_shuru.setVisibility(View.GONE);
				viewHolder.item_delete.setImageResource(R.drawable.onther);
			} else if (state == 1) { // 删除状态导入图片
				viewHolder.item_shuru.setVisibility(View.GONE);
				viewHolder.item_delete.setImageResource(R.drawable.delete);
			}
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.myfabu_tv_title1)
			public TextView tv_title; // 物品名
			@ViewInject(R.id.myfabu_tv_money1)
			public TextView tv_money; // 物品价钱
			@ViewInject(R.id.myfabu_tv_unit_name1)
			public TextView tv_unit_name; // 批发数量
			@ViewInject(R.id.myfabu_tv_end_time1)
			public TextView tv_end_time; // 采购截至日期

			@ViewInject(R.id.myfabu_item_shuru1)
			public ImageView item_shuru;
			@ViewInject(R.id.myfabu_item_delete1)
			public ImageView item_delete;

			@ViewInject(R.id.myfabu_iv_pic)
			public ImageView myfabu_iv_pic; // 物品图片
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Both requests report to this same method and the URL is not checked, so the type flag
		// alone decides which branch runs.
		if(type!=1){
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		System.out.println("list" + "-------------------" + list);
		// For example, a row with status "1" goes to list_now, "3" to list_pass, and "0" or "2" to
		// list_old; any other status is not placed in a category list.
		for (int i = 0; i < list.size(); i++) {
			String status = list.get(i).get("status");
			System.out.println("status" + "!!!!!!!!!!!!!!!" + status);
			if (status.equals("1")) {
				list_now.add(list.get(i));
				System.out.println(list_now.toString());
			} else if (status.equals("3")) {
				list_pass.add(list.get(i));
				System.out.println(list_pass.toString());
			} else if (status.equals("0") || status.equals("2")) {
				list_old.add(list.get(i));
				System.out.println(list_old.toString());
			}
		}
		// Runs the supplying tab's onClick case, which points list at list_now, highlights that
		// tab and attaches a fresh adapter.
		myfabu_fill_now1.performClick();
		//布局刷新显示供应值
		}else {
			type = 0;
			// The server's message is shown as a toast, then the row at deletePosition is removed
			// from the current list and the adapter redraws.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr); 
        	ToastUtils.show(this,map.get("message")); // 提示删除信息
			 list.remove(deletePosition);
			// 删除状态下用户主动点击的物品进行删除
			 mynewslistadapter.notifyDataSetChanged();
				// 适配器刷新页面显示
			
		}
			
		super.onComplete(requestUrl, jsonStr);
	}
	
}
