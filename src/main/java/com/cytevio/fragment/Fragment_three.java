/*
 * Shows a paged, pull-to-refresh list of needs that can be sorted by one of three tabs and
 * filtered by a picked address. Every load goes through memberneedList with this fragment as the
 * callback, and the reply comes back in onComplete or onError. The shared page field decides what
 * happens to the reply: page 1 replaces the list and its adapter, while a higher page adds its
 * rows to the end. Tab clicks, pulls and the address picker all set page before they call
 * needList, and they all send the flags for the current sortType. Tapping a row opens a detail
 * screen with that row's id.
 */
package com.cytevio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.example.liul.http.MemberneedList;
import com.example.gartevex.Address4Activity;
import com.example.gartevex.R;
import com.example.gartevex.ShopingxiangActivity;
import com.example.gartevex.SousuoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Paged list of needs with three sort tabs; sortType 1, 2 or 3 picks which of the three flag
 * arguments to needList is sent as "1".
 */
public class Fragment_three extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.three_renqi)
	private TextView three_renqi;
	@ViewInject(R.id.three_baojia)
	private TextView three_baojia;
	@ViewInject(R.id.three_pingjia)
	private TextView three_pingjia;
	/**
	 * Created in initialized(), which must run before any request, because every load path calls
	 * needList on it.
	 */
	private MemberneedList memberneedList;
	//下拉刷新的ListView,引入第三方写的PullToRefreshListView
	@ViewInject(R.id.viewpager_three_pglv)
	public PullToRefreshListView viewpager_three_pglv;
	/**
	 * Rows the adapter shows; onComplete swaps it out whole on page 1 and adds to it on later
	 * pages.
	 */
	private ArrayList<Map<String, String>> list;//总的list
	private ArrayList<Map<String, String>> more;//加载更多的list
	private MyAdapter adapter;
	/**
	 * Page of the most recent request; onComplete reads it to choose replace or append, so it must
	 * be set before each needList call.
	 */
	private int page=1;//页数
	/**
	 * Holds 1, 2 or 3 to match the three tabs; pulls and the address result reuse it so they keep
	 * the chosen sort.
	 */
	private int sortType=1;//切换排序的类型
	public FragmentManager fragmentManager;//碎片的管理器
	public FragmentTransaction mFragmentTransaction;
	public String curFragmentTag = "";
	@ViewInject(R.id.spinner)
	private TextView spinner;
	@ViewInject(R.id.view_001)
	private View view01;
	@ViewInject(R.id.view_002)
	private View view02;
	@ViewInject(R.id.view_003)
	private View view03;
	private AlertDialog dialog;
	private String area_name;//地址名字
	
	/**
	 * Stays empty until an address is picked, and requestData() sets it back to empty.
	 */
	private String area_id="";//地址Id
	@ViewInject(R.id.search_three_text)
	private TextView search_three_text;
	/** 此时已自动运行了onCreate和onCreateView方法 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//一进入fragment就默认是"人气"	
		three_renqi.setTextColor(Color.rgb(0, 99, 0));	
		// OnRefreshListener2 gets separate callbacks for pull-down (reload from page 1) and
		// pull-up (next page).
		viewpager_three_pglv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Clears the old rows so they vanish while the reload runs; the page 1
						// reply then builds a new list anyway.
						if(!ListUtils.isEmpty(list)){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						page = 1;
						System.out.println(page+"-----------------p1");

						if (sortType == 1) {
							System.out.println(sortType + "11111111111111-----------------ss");
							memberneedList.needList(area_id, "1", "", "",
									page, Fragment_three.this);
						}else if(sortType == 2){
							System.out.println(sortType + "22222222222-----------------ss");
							memberneedList.needList(area_id,"", "1" , "",
									page, Fragment_three.this);
						}else if(sortType == 3){
							System.out.println(sortType + "3333333333-----------------ss");
							memberneedList.needList(area_id,"", "", "1" ,
									page, Fragment_three.this);
						}
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						System.out.println(sortType + "444444444444444-----------------ss");

						// The page is raised before the request so onComplete appends, e.g. page 1
						// becomes 2 and that page's rows are added to the end. With no rows shown
						// (page 1 failed or was cleared), it asks for page 1 again.
						if (ListUtils.isEmpty(list)) {
							// Set to 0 so that the page++ below gives 1, and onComplete then
							// treats the reply as a fresh first page.
							page = 0;
						}
						if (sortType == 1) {
							page++;
							memberneedList.needList(area_id, "1","", "",
									page, Fragment_three.this);
						}else if(sortType == 2){
							page++;
							memberneedList.needList(area_id,"", "1", "",
									page, Fragment_three.this);
						}else if(sortType == 3){
							page++;
							memberneedList.needList(area_id, "","", "1",
									page, Fragment_three.this);
						}
					}

				});
	}
				
	@Override
	@OnClick({ R.id.three_renqi, R.id.three_baojia, R.id.three_pingjia,
				R.id.search_three_text, R.id.spinner })
	public void onClick(View v) {
		// Every tab and underline is reset first, so the spinner and search clicks leave no tab
		// highlighted, and a tab click highlights only its own tab.
		view02.setBackgroundColor(Color.WHITE);
		view01.setBackgroundColor(Color.WHITE);
		view03.setBackgroundColor(Color.WHITE);
		three_baojia.setTextColor(Color.rgb(0, 0, 0));
		three_renqi.setTextColor(Color.rgb(0, 0, 0));
		three_pingjia.setTextColor(Color.rgb(0, 0, 0));

		switch (v.getId()) {
		// Opens the address picker with code "0" and request code 0; its answer is handled in
		// onActivityResult.
		case R.id.spinner:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Address4Activity.class);
			Bundle b = new Bundle();
			b.putString("code", "0");
			intent.putExtras(b);
			startActivityForResult(intent, 0);

			break;
		case R.id.search_three_text:
			// Sends search_code "2" to the search screen, while the category fragment sends "1".
			Intent intent2 = new Intent(getActivity(), SousuoActivity.class);
			Bundle b2 = new Bundle();
			b2.putString("search_code", "2");
			intent2.putExtras(b2);
			startActivity(intent2);

			break;
		case R.id.three_renqi:
			three_renqi.setTextColor(Color.rgb(0, 99, 0));
			view01.setBackgroundColor(Color.parseColor("#009900"));
			
			// sortType is stored before the request so that later pulls and address changes send
			// the same flag.
			sortType = 1;
			showProgressContent();
			// Page 1 makes the reply replace the whole list instead of being appended.
			page = 1;
			memberneedList.needList(area_id,"1", "", "", page,this);
			break;
		case R.id.three_baojia:
			three_baojia.setTextColor(Color.rgb(0, 99, 0));
			view02.setBackgroundColor(Color.parseColor("#009900"));

			sortType=2;
			showProgressContent();

			page = 1;
			memberneedList.needList(
					area_id,
					"",
					"1", "",
					page,this);
			break;
		case R.id.three_pingjia:
			three_pingjia.setTextColor(Color.rgb(0, 99, 0));
			view03.setBackgroundColor(Color.parseColor("#009900"));
			
			sortType=3;
			showProgressContent();

			page = 1;
			memberneedList.needList(
					area_id,
					"","", 
					"1", page,
					this);
			break;
		}
	}
	/** 接受 返回的地址id和地址 返回到 采购中心 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 0 is handled, so a cancelled picker leaves the area and
		// the list as they were.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			area_name = bundle.getString("area_name");
			spinner.setText(area_name);
			area_id = bundle.getString("area_id");
			System.out.println("地址名字area_name:" + area_name+ "----地址ID area_id：" + area_id);
			page = 1;
			if (!ListUtils.isEmpty(list)) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			// Rebuilds the flag triple from sortType; for example, sortType 2 gives ("", "1", ""),
			// the same as a tap on the second tab.
			memberneedList.needList(area_id, sortType == 1 ? "1" : "", sortType == 2 ? "1" : "",
					sortType == 3 ? "1" : "", page, Fragment_three.this);
		}

	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.viewpager_three;
	}

	@Override
	protected void initialized() {
		memberneedList=new MemberneedList();
		
	}

	@Override
	protected void requestData() {
		// Always reloads page 1 with no area and the first flag set, whatever sortType currently
		// holds.
		page=1;
		area_id="";
		memberneedList.needList(area_id, "1","",
				"", page, Fragment_three.this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The reply is a JSON object whose "need" key holds the array of rows.
		Map<String, String> toMap = JSONUtils.parseKeyAndValueToMap(jsonStr);		
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(toMap.get("need"));
			// A new adapter is set on each first page, which binds the list view to the new list
			// object.
			adapter = new MyAdapter();
			viewpager_three_pglv.setAdapter(adapter);
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(toMap.get("need"));
			list.addAll(more);
			adapter.notifyDataSetChanged();
		}
		// Stops the pull indicator for tab, address and pull loads alike.
		viewpager_three_pglv.onRefreshComplete();
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(Map<String, String> error) {
		// A failed pull-up takes its page back, so the next pull-up asks for it again.
		if (page > 1) {
			page--;
		}
		// The indicator is stopped on failure too, so the list can be pulled again.
		viewpager_three_pglv.onRefreshComplete();
		super.onError(error);
	}
	
	@OnItemClick(R.id.viewpager_three_pglv)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//列表有下拉刷新的头部，数据下标为position-1
		Map<String, String> item = adapter.getItem(position-1);		
		System.err.println(position+"********position");
		System.err.println(item.toString()+"********item");
		// The row's "id" goes to the detail screen under the key "caigou_id".
		String caigou_id = adapter.getItem(position-1).get("id");
		System.out.println(caigou_id+"-----采购id--"+position);
		System.out.println(list.get(position-1).get("title")+"/*/*/*/*title");		
		Bundle bundle=new Bundle();
		//携入参数
		bundle.putString("caigou_id", caigou_id);
		startActivity(ShopingxiangActivity.class, bundle);
		super.onItemClick(parent, view, position, id);
	}
	
	
	
	//采购列表的适配器
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows list, so the adapter must be notified after any change to list.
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
			// A new row view is inflated and bound only once; recycled views keep their holder in
			// the tag.
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_caigou, parent,false);
				viewHolder=new ViewHolder();
				//ViewUtils:会把类中带有注解的控件进行绑定
				ViewUtils.inject(viewHolder, convertView);	
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			} 
			  
			   String caigou_id= map.get("id");
			   viewHolder.caigou_name.setText(map.get("title"));
				// A money value of "0.00" shows 面议 (negotiable) in place of a price.
				if (map.get("money").equals("0.00")) {
					viewHolder.caigou_fangshi.setText("面议");
				} else {
					viewHolder.caigou_fangshi.setText(map.get("money"));
				}
				// end_time goes inside a "days remaining for quoting" label, so "3" shows as
				// 报价还剩：3天.
				viewHolder.caigou_tv_time.setText("报价还剩："+map.get("end_time")+"天");
				viewHolder.caigou_dizhi.setText("地址:"+map.get("people_address"));
				viewHolder.caigou_cishu.setText("报价次数:"+map.get("offer_number")+"次");	
				// Quantity and unit are joined with no space, so "5" and "kg" show as "5kg".
				viewHolder.caigou_tv_jinshu.setText(map.get("number")+ map.get("unit_name"));
				return convertView;
		}
		private class ViewHolder{
			//xUtils框架--有注解的控件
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
}
