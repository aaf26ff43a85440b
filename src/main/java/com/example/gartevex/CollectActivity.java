/*
 * Shows the user's saved collections in two tabs, products and merchants, in one swipe list whose
 * row layout depends on the active tab. The int flags chanpin and shangjia pick the tab, state
 * picks normal or edit mode, and list holds the rows as string maps parsed from the server reply.
 * Tab taps, the edit toggle and row delete buttons update these fields, rebuild AppAdapter and
 * send a fetch or delete request with this activity as callback. onComplete then replaces list, or
 * after a delete empties it and refetches the current tab, while row taps open a detail screen
 * keyed by the row's id or m_id.
 */
package com.example.gartevex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.swipemenulistview.SwipeMenu;
import cn.zero.android.common.swipemenulistview.SwipeMenuCreator;
import cn.zero.android.common.swipemenulistview.SwipeMenuListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberdeleteCollection;
import com.example.liul.http.MembermyCollection;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 *
 */
public class CollectActivity extends BaseAty implements View.OnClickListener {

	private TextView collect_chanpin;
	private TextView collect_shangjia;
	private ImageView collect_img_back;
	private FragmentManager fragmentManager;
	private FrameLayout collect_frame;
	/**
	 * Kept opposite to shangjia by every tab tap; it starts at 1 so the products tab is shown
	 * first, matching requestData, which fetches type "1".
	 */
	private int chanpin = 1;
	private int shangjia = 0;
	private SwipeMenuListView collect_lv;
	/**
	 * Rows of the current tab, one key-to-string map per row; it is replaced whole rather than
	 * edited in place, and the adapter reads this field on each call instead of keeping its own
	 * copy.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private View img_shoucanpin;
	private View img_shoushangjia;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Highlights the products tab at start to match chanpin = 1; it runs right after
		// super.onCreate, so the views must already be bound by then or this call throws.
		collect_chanpin.setTextColor(Color.rgb(0, 99, 0));
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				
			}
		};
		
		collect_lv.setMenuCreator(creator);
		
		
		// listener item click event
		collect_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				Map<String, String> item = list.get(position);
			}
		});

		
		// set SwipeListener
		collect_lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end

			}
		});
		
		// Product rows open the product detail with "shop_id" taken from the row's "id" key, while
		// merchant rows pass the row's "m_id" under "id"; both checks run, but the flags are kept
		// opposite so at most one fires.
		collect_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//点击收藏产品item获取商品id
				if (chanpin==1) {
					Intent intent = new Intent(CollectActivity.this,ShangpinxqActivity.class);
					intent.putExtra("shop_id", list.get(position).get("id"));
					startActivity(intent);
				}
				//点击收藏服务商item获取服务商id
				if (shangjia == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).get("m_id"));
					startActivity(ShangjiaActivity.class, bundle);
				}
			}
			
			
		});
		
	}



	@Override
	@OnClick({ R.id.collect_img_back, R.id.collect_chanpin,
			R.id.collect_shangjia, R.id.change_delete })
	public void onClick(View v) {
		// Every click clears both tab highlights first; the tab cases and the edit case set one again.
		collect_shangjia.setTextColor(Color.rgb(0, 0, 0));
		collect_chanpin.setTextColor(Color.rgb(0, 0, 0));
		img_shoucanpin.setBackgroundColor(Color.WHITE);
		img_shoushangjia.setBackgroundColor(Color.WHITE);
		switch (v.getId()) {
		case R.id.collect_img_back:
			finish();
			break;
		case R.id.change_delete:
			// Toggles between normal (0) and edit (1) mode; a new adapter is set so every row is
			// bound again against the new state, and the current tab is highlighted again because
			// the shared code above just cleared it.
			if (state == 0) {
				state = 1;
				change_delete.setText("完成");
			}else{
				state = 0;
				change_delete.setText("编辑");
			}
			mAdapter = new AppAdapter();
			collect_lv.setAdapter(mAdapter);
			(chanpin == 1 ? collect_chanpin : collect_shangjia).setTextColor(Color.parseColor("#009900"));
			(chanpin == 1 ? img_shoucanpin : img_shoushangjia).setBackgroundColor(Color.parseColor("#009900"));
			break;
		case R.id.collect_chanpin:
			// Switching tabs always leaves edit mode and empties list before fetching, so the old
			// tab's rows are not drawn with the new tab's layout while the request runs; type "1"
			// asks for product collections and "2" for merchant ones.
			state = 0;
			change_delete.setText("编辑");
			chanpin = 1;
			shangjia = 0;
			list = new ArrayList<Map<String, String>>();
			mAdapter = new AppAdapter();
			collect_lv.setAdapter(mAdapter);
			collect_chanpin.setTextColor(Color.parseColor("#009900"));
			img_shoucanpin.setBackgroundColor(Color.parseColor("#009900"));
			//收藏产品
			showProgressDialog();
			membermyCollection.myCollection(id, "1", role, this);
			break;
		case R.id.collect_shangjia:
			shangjia = 1;
			chanpin = 0;
			state = 0;
			change_delete.setText("编辑");
			list = new ArrayList<Map<String, String>>();
			mAdapter = new AppAdapter();
			collect_lv.setAdapter(mAdapter);
			collect_shangjia.setTextColor(Color.parseColor("#009900"));
			img_shoushangjia.setBackgroundColor(Color.parseColor("#009900"));
			//收藏商家
			showProgressDialog();
			membermyCollection.myCollection(id, "2", role, this);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts the launcher activity of the given app: it queries launcher-category activities in
	 * that package and starts the first match by explicit component; if none resolve, nothing
	 * happens.
	 */
	private void open(ApplicationInfo item) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(item.packageName);
		List<ResolveInfo> resolveInfoList = getPackageManager()
				.queryIntentActivities(resolveIntent, 0);
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			ResolveInfo resolveinfo = resolveInfoList.get(0);
			String activityPackageName = resolveinfo.activityInfo.packageName;
			String className = resolveinfo.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName componentName = new ComponentName(
					activityPackageName, className);
			intent.setComponent(componentName);
			startActivity(intent);
		}
	}
	/**
	 * Reads the outer chanpin and shangjia flags on every call, so one adapter and one holder
	 * class serve both row layouts, with only the active tab's fields filled.
	 */
	class AppAdapter extends BaseAdapter {
		private ViewHolder holder;
		private String chanpin_id;
		private String coll_id;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view gets a holder whose constructor stores itself as the view's tag; a
			// recycled view hands that holder back through getTag.
			if (convertView == null) {
				//产品
				if (chanpin == 1) {
					convertView = View.inflate(getApplicationContext(),
							R.layout.item_list_app, null);
					holder = new ViewHolder(convertView);
				}
				//商家
				else if (shangjia==1) {
					convertView = View.inflate(getApplicationContext(),
							R.layout.item_slist, null);
					holder = new ViewHolder(convertView);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			getItem(position);
			//产品item
			if (chanpin == 1) {
				chanpin_id = list.get(position).get("id");
				holder.collection_chanpin_name.setText(list.get(position).get("title")+"");
				holder.collection_chanpin_time.setText("报价还剩："+list.get(position).get("end_time")+"天");
				String unit_name = list.get(position).get("unit_name");
				String offer_num = list.get(position).get("offer_num");
				holder.collection_chanpin_cishu.setText("报价次数："+offer_num+"次");
				holder.collection_chanpin_home.setText("地址："+list.get(position).get("people_address"));
				System.out.println(list.get(position).get("price")+"价格");
				// A price of exactly "0.00" is shown as 面议 (negotiable) instead of a number; the
				// test is a string match, so a value such as "0" or "0.0" is shown as it stands.
				if (list.get(position).get("price").equals("0.00")) {
					holder.collection_chanpin_mianyi.setText("面议");
				}else{
					holder.collection_chanpin_mianyi.setText(list.get(position).get("price"));
				}
				
				// Quantity is followed directly by the unit, e.g. number "50" and unit_name "kg"
				// give "50kg".
				holder.collection_chanpin_jinshu.setText((list.get(position).get("number"))+unit_name);
				//角色为2时显示产品图片
				if (role.equals("2")) {
					holder.iv_logo.setVisibility(View.VISIBLE);
					System.out.println(list.get(position).get("pic")+"------图片");
					imageLoader.disPlay(holder.iv_logo, list.get(position).get("pic"));
					System.out.println("我要显示图片！！！！！！！__________________________");
				} else {
					holder.iv_logo.setVisibility(View.GONE);
				}
				
				//编辑状态下显示删除按钮
				if (state==1) {
					holder.layy.setVisibility(View.VISIBLE);
					holder.iv_icon.setImageResource(R.drawable.delete);
				}
				holder.layy.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// 删除产品收藏
						chanpin_id = list.get(position).get("id");
						showProgressDialog();
						memberdeleteCollection.deleteCollection(id, "1", chanpin_id, CollectActivity.this);
						positions = position;
					}
					
				});
			}
			//商家item
			else if(shangjia==1){
				imageLoader.disPlay(holder.slist_img_tu, list.get(position).get("head_pic"));
				holder.slist_name.setText((list.get(position).get("people_name")+""));
				holder.slist_home.setText("地址："+list.get(position).get("people_address"));
				holder.slist_yewu.setText("主营业务："+list.get(position).get("skill_name"));
				System.out.println(list.get(position).get("level")+"-----星级");
				// The star drawable is looked up by name: level "3" gives "star3", while level "0"
				// maps to "star1" so a zero rating still shows the lowest image.
				int star = Toolkit.getBitmapRes(CollectActivity.this, "star"+(list.get(position).get("level").equals("0")?"1":list.get(position).get("level")));
				holder.slist_img_star.setImageResource(star);
				if (state==1) {
					holder.lay11.setVisibility(View.VISIBLE);
					holder.item_delete3.setImageResource(R.drawable.delete);
				}
				holder.lay11.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Merchant deletes use m_id, the same key a row tap passes to the merchant
						// page, and send type "2".
						coll_id = list.get(position).get("m_id");
						showProgressDialog();
						memberdeleteCollection.deleteCollection(id, "2", coll_id, CollectActivity.this);
					}
					
				});
			}
			return convertView;
		}

		private class ViewHolder {
			/**
			 * list产品item
			 */
			private ImageView iv_logo;
			private TextView collection_chanpin_jinshu;
			private TextView collection_chanpin_time;
			private TextView collection_chanpin_home;
			private TextView collection_chanpin_cishu;
			private TextView collection_chanpin_mianyi;
			private TextView collection_chanpin_name;
			LinearLayout layy;
			ImageView iv_icon;
			
			/**
			 * list商家item
			 */
			private ImageView slist_img_tu;
			private TextView slist_name;
			private TextView slist_yewu;
			private TextView slist_home;
			private ImageView slist_img_star;
			ImageView item_delete3;
			LinearLayout lay11;
			
			/**
			 * iv_logo is looked up for either layout, but the remaining views and the tag are set
			 * only for the tab active when the holder is built.
			 */
			public ViewHolder(View view) {
				iv_logo = (ImageView) view.findViewById(R.id.item_iv_collect);
				//产品item
				if (chanpin==1) {
					iv_icon = (ImageView) view.findViewById(R.id.item_delete2);
					layy = (LinearLayout) view.findViewById(R.id.layy);
					
					collection_chanpin_jinshu = (TextView) view.findViewById(R.id.collection_chanpin_jinshu);
					collection_chanpin_time = (TextView) view.findViewById(R.id.collection_chanpin_time);
					collection_chanpin_home = (TextView) view.findViewById(R.id.collection_chanpin_home);
					collection_chanpin_cishu = (TextView) view.findViewById(R.id.collection_chanpin_cishu);
					collection_chanpin_mianyi = (TextView) view.findViewById(R.id.collection_chanpin_mianyi);
					collection_chanpin_name = (TextView) view.findViewById(R.id.collection_chanpin_name);
					view.setTag(this);
				}
				//list商家item
				else if (shangjia == 1) {
					lay11 = (LinearLayout) view.findViewById(R.id.lay11);
					slist_img_tu = (ImageView) view.findViewById(R.id.slist_img_tu);
					slist_name = (TextView) view.findViewById(R.id.slist_name);
					slist_yewu = (TextView) view.findViewById(R.id.slist_yewu);
					slist_home = (TextView) view.findViewById(R.id.slist_home);
					slist_img_star = (ImageView) view.findViewById(R.id.slist_img_star);
					item_delete3 = (ImageView) view.findViewById(R.id.item_delete3);
					view.setTag(this);
				}
			}
		}
	}

	/**
	 * 0 is normal mode and 1 is edit mode; every tab tap resets it to 0.
	 */
	private int state = 0;
	
	/**
	 * Converts density-independent pixels to pixels with the screen's display metrics, e.g. 10 dp
	 * at density 2.0 gives 20.0 and then 20; the int cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private AppAdapter mAdapter;
	private String id;
	private MembermyCollection membermyCollection;
	private ImageLoader imageLoader;
	private TextView change_delete;
	private String role;
	private MemberdeleteCollection memberdeleteCollection;
	/**
	 * Row index of the most recent product delete, set when that request is sent.
	 */
	public int positions;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.collect_message;
	}

	@Override
	protected void initialized() {
		getIntent();
		imageLoader = new ImageLoader(this);
		collect_chanpin = (TextView) findViewById(R.id.collect_chanpin);
		collect_shangjia = (TextView) findViewById(R.id.collect_shangjia);
		collect_img_back = (ImageView) findViewById(R.id.collect_img_back);
		img_shoucanpin = findViewById(R.id.img_shoucanpin);
		img_shoushangjia = findViewById(R.id.img_shoushangjia);
		collect_lv = (SwipeMenuListView) findViewById(R.id.collect_lvv);
		change_delete = (TextView) findViewById(R.id.change_delete);
		//获取用户id
		SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		id = sharedPreferences.getString("id", "");
		//是否是服务商
		role = sharedPreferences.getString("role", "");
		
		membermyCollection = new MembermyCollection();
		memberdeleteCollection = new MemberdeleteCollection();
		
	}

	@Override
	protected void requestData() {
		// The first load always asks for type "1", the products tab, matching the starting value
		// of chanpin.
		showProgressContent();
		//获取后台数据
		membermyCollection.myCollection(id, "1", role, this);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		//收藏主页面
		if (requestUrl.contains("myCollection")) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			mAdapter = new AppAdapter();
			collect_lv.setAdapter(mAdapter);
		}
		
		//收藏删除
		if (requestUrl.contains("deleteCollection")) {
			// After a delete the list is emptied and the current tab refetched instead of removing
			// the row locally, so the shown rows always come from a fresh server reply handled by
			// the branch above.
			if (chanpin==1) {
				list = new ArrayList<Map<String, String>>();
				mAdapter = new AppAdapter();
				collect_lv.setAdapter(mAdapter);
				membermyCollection.myCollection(id, "1", role, this);
			}if (shangjia==1) {
				list = new ArrayList<Map<String, String>>();
				mAdapter = new AppAdapter();
				collect_lv.setAdapter(mAdapter);
				membermyCollection.myCollection(id, "2", role, this);
			}
		}
		// The base class handles the reply only after the list has been updated here.
		super.onComplete(requestUrl, jsonStr);
	}
	
	
	
}
