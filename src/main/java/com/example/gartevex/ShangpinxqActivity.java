/*
 * Shows one product's detail screen. initialized reads the product id from the launching intent
 * and the role, login flag and user id from the "test" preferences, then enables or disables the
 * buy, inquiry and favorite controls by role. requestData calls supplyInfo, and onComplete fills
 * the texts, star image, latest comment, image carousel and price list from the JSON reply. The
 * carousel keeps its page views in items, which the anonymous PagerAdapter and the dot indicators
 * both read, so the pager and dots are set up only after items is filled. onClick opens other
 * screens using values that onComplete stored, such as shopid, m_id, detail and qq.
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Membercollect;
import com.example.liul.http.MembersupplyInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;
import com.gartevex.adapter.Listadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页面
 */
public class ShangpinxqActivity extends BaseAty implements OnPageChangeListener,
		OnClickListener {
	@ViewInject(R.id.myscroll)
	private ScrollView myscroll;

	/**
	 * Not injected: initialized looks it up with findViewById, and onComplete loads the head_pic
	 * URL into it.
	 */
	private ImageView xiangqing_shop_img_tu;
	// 返回
	@ViewInject(R.id.xiangqing_img_back)
	private ImageView xiangqing_img_back;
	/**
	 * Product id from the "shop_id" intent extra; it is sent to supplyInfo and passed on to the
	 * purchase popup.
	 */
	private String id;// 商品id

	// 商品名称
	@ViewInject(R.id.xiangqing_tv_gname)
	private TextView xiangqing_tv_gname;

	// 立即购买
	@ViewInject(R.id.xiangqing_btn_goumai)
	private FButton xiangqing_btn_goumai;
	/** 图文详情 */
	@ViewInject(R.id.xiangqing_tuwen)
	public TextView xiangqing_tuwen;
	/** 评论 -all */
	@ViewInject(R.id.tv_all)
	private TextView tv_all;

	/*** 进入 */
	@ViewInject(R.id.shop_tv_jinru)
	private TextView shop_tv_jinru;

	/*** 跳转 ‘qq 客服 */
	@ViewInject(R.id.shoping_img_kefu)
	public ImageView shoping_img_kefu;

	/*** 点询价 */
	@ViewInject(R.id.xiangqing_btn_dianxunjia)
	private FButton xiangqing_btn_dianxunjia;
	/*** 收藏 */
	@ViewInject(R.id.xiangqing_img_shoucang)
	public ImageView xiangqing_img_shoucang;

	/*** 地点 */
	@ViewInject(R.id.xiangqing_tv_userdidian)
	public TextView xiangqing_tv_userdidian;

	/*** 用户名 */
	@ViewInject(R.id.xiangqing_tv_username)
	public TextView xiangqing_tv_username;

	/*** 店铺名字 */
	@ViewInject(R.id.xiangqing_tv_name)
	public TextView xiangqing_tv_name;

	/*** 星级 */
	@ViewInject(R.id.xiangqing_shoping_star)
	public ImageView xiangqing_shoping_star;
	/**
	 * Shows the qq value prefixed with "QQ:" once the supplyInfo reply arrives.
	 */
	@ViewInject(R.id.xiangqing_shoping_yewu)
	public TextView xiangqing_shoping_yewu;

	/**
	 * Shows the comment count from the reply inside the "评价 （n）" label.
	 */
	@ViewInject(R.id.xiangqing_tv_pingjia)
	public TextView xiangqing_tv_pingjia;

	/**
	 * This field and the next two show the account, content and time of comment_info when the
	 * comment count is not "0".
	 */
	@ViewInject(R.id.xiangqing_pingjia_name)
	public TextView xiangqing_pingjia_name;

	@ViewInject(R.id.xiangqing_pingjia_neirong)
	public TextView xiangqing_pingjia_neirong;

	@ViewInject(R.id.xiqngqing_pingjia_time)
	public TextView xiqngqing_pingjia_time;

	/** 这里生成ViewPager下方的小圆点 */
	@ViewInject(R.id.xiangqing_viewGroup)
	private LinearLayout xiangqing_viewGroup;

	/** 轮播图 */
	@ViewInject(R.id.xiangqing_viewpager)
	ViewPager xiangqing_viewpager;

	/*** 价格列表 */
	@ViewInject(R.id.xiangqing_lv_jiage)
	private ListView xiangqing_lv_jiage;

	/**
	 * Created in initialized; loads the shop head picture and each carousel picture from their
	 * URLs.
	 */
	private ImageLoader imageLoader;

	/** 获取用户信息、商品信息 */
	private MembersupplyInfo info;

	/** 商品收藏 */
	private Membercollect membercollect;

	/** 图文详情 */
	private String detail;
	/*** 声明图片url */
	private String pic_0_url;
	/*** 声明商品名字 */
	private String name;
	/*** qq */
	private String qq;
	/** 用户角色 */
	private String role;
	/** 是否登录：成功 */
	private String denglu;
	/** 商铺ID */
	private String shopid;
	/** 用户id */
	private String userid;
	/** 进入店铺id */
	private String m_id;
	/**
	 * Hold only the most recently created carousel image and dot; each one is also kept in items
	 * or dots.
	 */
	ImageView image;
	ImageView dot;
	/**
	 * Sized to items in initDot and indexed by page position in onPageSelected.
	 */
	ImageView[] dots;
	int[] ads = { R.drawable.shouyeguanggao1, R.drawable.shouyeguanggao1,
			R.drawable.shouyeguanggao1, R.drawable.shouyeguanggao1 };
	/**
	 * Updated only by setCurView, together with the pager's current item.
	 */
	int currentIndex = 0;
	/** 轮播图的页面 */
	List<View> items = new ArrayList<View>();
	/**
	 * Pages are the prebuilt ImageViews in items. instantiateItem adds the view at position to the
	 * pager and returns that same view as the page key, so isViewFromObject matches by identity,
	 * and destroyItem removes it again.
	 */
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(items.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(items.get(position), 0);
			return items.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	/*** 下拉滚动定位 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads myscroll right after super.onCreate, so the injected view must already be assigned
		// by then.
		myscroll.smoothScrollTo(0, 20);
	}
	/**
	 * Builds one 20x20 px dot per carousel page with 8 px side margins, all sharing one params
	 * object. The first dot starts with the selected drawable and the rest with the unselected
	 * one. Both the array size and the loop use items.size(), so this must run after the pictures
	 * are added; with no pictures it creates no dots.
	 */
	private void initDot() {
		dots = new ImageView[items.size()];
		LayoutParams params = new LayoutParams(20, 20);
		params.setMargins(8, 0, 8, 0);
		for (int i = 0; i < items.size(); i++) {
			dot = new ImageView(this);
			dot.setLayoutParams(params);
			dots[i] = dot;
			dots[i].setTag(i);
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.green_circle_youse);
			} else {
				dots[i].setBackgroundResource(R.drawable.green_circle1);
			}
			xiangqing_viewGroup.addView(dots[i]);
		}
	}
	/**
	 * Attaches the shared adapter and registers this activity, so onPageSelected can move the dot
	 * highlight.
	 */
	private void initViewPager() {
		xiangqing_viewpager.setAdapter(adapter);
		xiangqing_viewpager.setOnPageChangeListener(this);
	}
	/**
	 * Moves to page num and records it; any num outside 0..size-1 is ignored, which covers every
	 * num while items is empty.
	 */
	private void setCurView(int num) {
		if (num < 0 || num >= items.size()) {
			return;
		}
		xiangqing_viewpager.setCurrentItem(num);
		currentIndex = num;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int positon) {
		// Gives the selected position the highlighted drawable and resets all other dots. For
		// example, selecting page 2 of 4 leaves dots 0, 1 and 3 unselected. This relies on dots
		// built by initDot.
		for (int i = 0; i < dots.length; i++) {
			dots[positon].setBackgroundResource(R.drawable.green_circle_youse);
			if (positon != i) {
				dots[i].setBackgroundResource(R.drawable.green_circle1);
			}
		}
	}

	@Override
	@OnClick({ R.id.shoping_img_kefu, R.id.xiangqing_img_back,
			R.id.xiangqing_tuwen, R.id.xiangqing_btn_goumai,
			R.id.xiangqing_btn_dianxunjia, R.id.shop_tv_jinru,
			R.id.xiangqing_img_shoucang, R.id.tv_all })
	public void onClick(View v) {
		// Routes each registered view id. Most targets read fields set in onComplete, so before
		// the reply arrives they carry null.
		switch (v.getId()) {
		case R.id.xiangqing_img_back:
			finish();
			break;
		case R.id.xiangqing_tuwen:
			// Opens the web view with the detail text from the reply and an "aa" extra of 2.
			Intent intent2 = new Intent(this, WebviewActivity.class);
			// 图文数据详情
			intent2.putExtra("detail", detail);
			intent2.putExtra("aa", 2);
			startActivity(intent2);
			break;
		case R.id.tv_all: {
			// Opens the evaluations screen for the shopid taken from the reply's id field.
			Intent intent = new Intent(this, PingjiaxqActivity.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			break;
		}
		case R.id.shop_tv_jinru:
			/*** 点击进入店铺 */
			Bundle bundle = new Bundle();
			bundle.putString("id", m_id);
			// Opens the shop screen through the base class helper, passing m_id under the "id"
			// key.
			startActivity(ShangjiaActivity.class, bundle);
			break;
		case R.id.xiangqing_img_shoucang:
			// Only role "2" adds a favorite. The stored user id, "1" and shopid go to
			// addCollection. Its reply comes back through onComplete, which shows a toast.
			if (role.equals("2")) {// 商家判断
				showProgressDialog();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				String id = sharedPreferences.getString("id", "");
				membercollect.addCollection(id, "1", shopid, this);

			}
			break;
		case R.id.xiangqing_btn_dianxunjia:
			// 填写报价 判断用户登录 与否
			if (denglu.equals("chenggong")) {
				Intent it = new Intent(this, FillQuotationActivity.class);
				it.putExtra("shopid", shopid);// 商铺id
				startActivity(it);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shoping_img_kefu:
			// 调用qq
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq
					+ "&version=1";
			Intent in = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(in);
			break;
		case R.id.xiangqing_btn_goumai:
			// 当前用户是不是商家 跳转
			if (role.equals("2")) {
				// 判断用户登录 与否
				if (denglu.equals("chenggong")) {
					Intent intent3 = new Intent(this,
							SelectPicPopupWindow.class);
					intent3.putExtra("shop_id", id);
					intent3.putExtra("pic_0_url", pic_0_url);
					intent3.putExtra("name", name);
					startActivity(intent3);
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
			} else {
				xiangqing_btn_goumai.setBackgroundColor(Color
						.parseColor("#aaaaaa"));
			}
			break;
		default:
			break;
		}
	}
	/*** 获取布局 */
	@Override
	protected int getLayoutResId() {
		return R.layout.xiangqing;
	}
	@Override
	protected void initialized() {
		// Preference values default to empty strings when absent. Role "1" hides the favorite icon
		// and disables and grays both buttons; any other role enables them and shows the icon.
		id = getIntent().getStringExtra("shop_id");
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		this.role = sharedPreferences.getString("role", "");
		this.denglu = sharedPreferences.getString("login", "");
		this.userid = sharedPreferences.getString("id", "");
		xiangqing_shop_img_tu = (ImageView) findViewById(R.id.xiangqing_shop_img_tu);
		imageLoader = new ImageLoader(this);
		info = new MembersupplyInfo();
		membercollect = new Membercollect();
		if (role.equals("1")) {
			xiangqing_img_shoucang.setVisibility(View.INVISIBLE);
			xiangqing_btn_goumai.setBackgroundColor(Color.parseColor("#545454"));
			xiangqing_btn_goumai.setEnabled(false);
			xiangqing_btn_dianxunjia.setEnabled(false);
			xiangqing_btn_dianxunjia.setBackgroundColor(Color
					.parseColor("#aaaaaa"));
		} else {
			xiangqing_btn_goumai.setEnabled(true);
			xiangqing_btn_dianxunjia.setEnabled(true);
			xiangqing_img_shoucang.setVisibility(View.VISIBLE);
		}
	}
	/*** 加载个人信息，商品信息 */
	@Override
	protected void requestData() {
		// Shows the loading state, then sends the product id, user id and role; the reply arrives
		// in onComplete with a URL containing "supplyInfo".
		showProgressContent();// 请求数据
		info.supplyInfo(id, userid, role, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Tells replies apart by URL substring: a supplyInfo reply fills the page, and an
		// addCollection reply only shows the toast.
		if (requestUrl.contains("supplyInfo")) {
			// Top-level fields are read as strings; pic and supply_shop are themselves JSON
			// arrays, parsed into lists of maps.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			ArrayList<Map<String, String>> map_pic = JSONUtils
					.parseKeyAndValueToMapList(map.get("pic"));
			List<Map<String, String>> map_supply = JSONUtils
					.parseKeyAndValueToMapList(map.get("supply_shop"));
			name = map.get("name");
			xiangqing_tv_gname.setText(name + "");
			detail = map.get("detail");
			shopid = map.get("id");
			m_id = map.get("m_id");
			String head_pic = map.get("head_pic");
			System.out.println(head_pic + "*-*-*-*-*-head");
			imageLoader.disPlay(xiangqing_shop_img_tu, head_pic);
			// 前台qq
			qq = map.get("qq");
			xiangqing_shoping_yewu.setText("QQ:" + qq);
			/*** 用户名 */
			String people_name = map.get("people_name");
			xiangqing_tv_username.setText(people_name);
			/*** 地点 */
			String people_address = map.get("people_address");
			xiangqing_tv_userdidian.setText(people_address);
			/*** 店铺名字 */
			String shop_name = map.get("shop_name");
			xiangqing_tv_name.setText(shop_name);
			/*** 价格单位 */
			String unit_name = map.get("unit_name");
			/** 星级 */
			int resId = 0;
			// Looks up a drawable named "star" plus the level, with level "0" mapped to star1. For
			// example, level 3 gives star3, and level 0 also gives star1.
			resId = Toolkit.getBitmapRes(
					this,
					"star"
							+ (map.get("level").equals("0") ? "1" : map
									.get("level")));
			xiangqing_shoping_star.setImageResource(resId);
			/** 评论总数 */
			String comment_number = map.get("comment_number");
			xiangqing_tv_pingjia.setText("评价 （" + comment_number + "）");
			// A count of "0" shows a placeholder text; otherwise the single comment_info object
			// fills the name, content and time views.
			if (comment_number.equals("0")) {
				/** 暂无留言 */
				xiangqing_pingjia_neirong.setText("暂无评价，期待您的好评哦！");
			} else {
				if (requestUrl.contains("addCollection")) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();

				} else {
					// 留言-商品评论
					Map<String, String> map_comment = JSONUtils
							.parseKeyAndValueToMap(map.get("comment_info"));
					System.out.println(map.get("comment_info").toString()
							+ "---89898989");
					/** 用户名 */
					String account = map_comment.get("account");
					xiangqing_pingjia_name.setText(account + "");
					/** 评论 */
					String g_content = map_comment.get("g_content");
					xiangqing_pingjia_neirong.setText(g_content + "");
					/** 时间 - 评论时间 */
					String g_addtime = map_comment.get("g_addtime");
					xiqngqing_pingjia_time.setText(g_addtime + "");

				}
			}

			/** 上面是轮播图 放在下面：【点】viewpager跟着走 */

			for (int i = 0; i < map_pic.size(); i++) {
				// Each entry's pic URL becomes a FIT_XY ImageView added to items, and pic_0_url
				// holds the first entry's picture for the purchase popup.
				pic_0_url = map_pic.get(0).get("pic");
				String pic_url = map_pic.get(i).get("pic");
				image = new ImageView(this);
				imageLoader.disPlay(image, pic_url);
				image.setScaleType(ScaleType.FIT_XY);
				items.add(image);
			}

			// Runs after the loop, so getCount and the dot array both match the picture count.
			initViewPager();
			initDot();

			/*** 图片结束 */

			/** 价格列表 */
			ListAdapter adapter = new Listadapter(this, map_supply, unit_name);
			// The price list adapter gets the supply_shop rows and unit_name; this local adapter
			// shadows the pager adapter field.
			xiangqing_lv_jiage.setAdapter(adapter);

		} else if (requestUrl.contains("addCollection")) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}

	}
}
