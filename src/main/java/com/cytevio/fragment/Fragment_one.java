/*
 * Builds a home screen from one index response. onComplete parses the adverts and category goods,
 * loads five fixed images chosen by advert position codes "5" to "9", turns each position "3"
 * advert into a banner page, and hands the category groups to the scrolling list. The banner
 * adapter, initDot and onPageSelected share the items, ads and dots lists, which onComplete
 * replaces on each response; banner pages, their click targets and their dots line up by index.
 * Tapping a banner or fixed image opens a browser when the advert URL starts with "h", and a goods
 * detail screen with that URL as shop_id otherwise.
 */
package com.cytevio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.example.liul.http.Memberindex;
import com.example.liul.json.Advert;
import com.example.liul.json.Fenlei1;
import com.example.liul.json.Good;
import com.example.liul.json.Goods;
import com.example.gartevex.Address4Activity;
import com.example.gartevex.FabucaigouActivity;
import com.example.gartevex.FabugongyingActivity;
import com.example.gartevex.MainActivity;
import com.example.gartevex.R;
import com.example.gartevex.ShangpinxqActivity;
import com.example.gartevex.SousuoActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cytevio.widget.ListViewForScrollView;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.gartevex.adapter.Mylistforscrolladapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Home tab. It shows a banner carousel, five fixed advert images and a list of goods grouped by
 * category. All of these are rebuilt from one response, which onComplete parses. The Memberindex.index
 * calls are given this fragment.
 */
public class Fragment_one extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static String url = "http://market.example/index.php/Api/Areas/getFirstArea";
	private static String url1 = "http://market.example/index.php/Api/Areas/areas";
	
	private String area_name;
	private String area_id;
	private ArrayAdapter<String> arrayadapter;
	private RelativeLayout.LayoutParams lParams;
	private ListView lv;
	private View v;
	private Object value;
	
	@ViewInject(R.id.view_one_img01)
	private ImageView view_one_img01;
	@ViewInject(R.id.view_one_img02)
	private ImageView view_one_img02;
	@ViewInject(R.id.view_one_img03)
	private ImageView view_one_img03;
	@ViewInject(R.id.view_one_img04)
	private ImageView view_one_img04;
	@ViewInject(R.id.view_one_img05)
	private ImageView view_one_img05;
	private ImageLoader imageLoader;
	
	private List<String> cititynam=new ArrayList<String>();
	
	//viewpager滚动界面
	@ViewInject(R.id.viewGroup)
	private LinearLayout viewGroup;
	@ViewInject(R.id.home_viewpager)
	public ViewPager viewpager;
	ImageView dot;
	List<String> ads = new ArrayList<String>();
	List<View> items = new ArrayList<View>();
	ImageView[] dots;
	int currentIndex = 0;
	private List<Advert> advert = new ArrayList<Advert>();
	private List<Goods> goodsd = new ArrayList<Goods>();
	private Dialog dialog;
	
	private Memberindex memberindex;
	private List<Good> names ;
	private String id;
	@ViewInject(R.id.noscroll_list)
	private ListViewForScrollView noscroll_list;
	@ViewInject(R.id.img_tool)
	private ImageView img_tool;
	
	@ViewInject(R.id.viewpager_one_img_fabu)
	private ImageView viewpager_one_img_fabu;
	@ViewInject(R.id.search_etxt_text)
	private TextView search_etxt_text;
	@ViewInject(R.id.viewpager_one_tv_citaty)
	private TextView viewpager_one_tv_citaty;
	
	@ViewInject(R.id.viewpapger_one_scroll)
	public ScrollView viewpapger_one_scroll;
	/**
	 * Sizes the five fixed advert images from the screen size, so the grid scales with the device
	 * instead of using fixed layout sizes.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//在主线程执行http请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		//获取屏幕的像素值
		DisplayMetrics dm = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view_one_img01
				.getLayoutParams();
		LinearLayout.LayoutParams lParams2 = (LinearLayout.LayoutParams) view_one_img01.getLayoutParams();
		// Image 01 takes a third of the screen width and a quarter of its height; on a 1080x1920
		// screen that is 360x480.
		lParams2.width=width/3;
		lParams2.height=height/4;
		view_one_img01.setLayoutParams(lParams2);
		
		
		LinearLayout.LayoutParams lParams3 = (LinearLayout.LayoutParams) view_one_img02.getLayoutParams();
		LinearLayout.LayoutParams lParams4 = (LinearLayout.LayoutParams) view_one_img02.getLayoutParams();
		// Images 02 and 03 split the width left beside image 01 and take half its height; with
		// width 1080 that is (1080-360)/2 = 360 wide and 1920/8 = 240 high.
		lParams4.width=(width-lParams2.width)/2;
		lParams4.height=height/8;
		view_one_img02.setLayoutParams(lParams4);
		
		LinearLayout.LayoutParams lParams5= (LinearLayout.LayoutParams) view_one_img03.getLayoutParams();
		LinearLayout.LayoutParams lParams6 = (LinearLayout.LayoutParams) view_one_img03.getLayoutParams();
		lParams6.width=(width-lParams2.width)/2;
		lParams6.height=height/8;
		view_one_img03.setLayoutParams(lParams6);
		
		LinearLayout.LayoutParams lParams7= (LinearLayout.LayoutParams) view_one_img04.getLayoutParams();
		LinearLayout.LayoutParams lParams8 = (LinearLayout.LayoutParams) view_one_img04.getLayoutParams();
		// Images 04 and 05 use a third of the width and an eighth of the height, 360x240 on the
		// same screen.
		lParams8.width=width/3;
		lParams8.height=height/8;
		view_one_img04.setLayoutParams(lParams8);
		
		LinearLayout.LayoutParams lParams9= (LinearLayout.LayoutParams) view_one_img05.getLayoutParams();
		LinearLayout.LayoutParams lParams10 = (LinearLayout.LayoutParams) view_one_img05.getLayoutParams();
		lParams10.width=width/3;
		lParams10.height=height/8;
		view_one_img05.setLayoutParams(lParams10);
		
		ads = new ArrayList<String>();
		
		// Resets the scroll view to the top, so the banner is what shows first.
		viewpapger_one_scroll.scrollTo(0, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 初始化小圆点
	 */
	private void initDot() {
		// 清除上次加载留下的小圆点
		viewGroup.removeAllViews();
		// Sizes the dot array to the current banner pages, so onPageSelected can index it by page
		// position; with no banner adverts it is empty and no dots are shown.
		dots = new ImageView[items.size()];
		// Each dot is 20x20 pixels, with 8 pixels on its left and right.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
		// 设置布局外边距,（4个参数按顺序代表左、顶、右、底）
		layoutParams.setMargins(8, 0, 8, 0);

		for (int i = 0; i < items.size(); i++) {
			dot = new ImageView(getActivity());
			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			dots[i].setTag(i);
			// The first dot starts highlighted, because the pager opens on page 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.green_circle_youse);

			} else {
				dots[i].setBackgroundResource(R.drawable.green_circle);
			}
			viewGroup.addView(dots[i]);
		}

	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		System.out.println(items.size()+"---------------------------");
		// Setting the adapter again after items is replaced makes the pager drop its old pages and
		// build new ones from the new list.
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
	}

	private void setCurView(int position) {
		// Positions outside the banner pages are ignored, leaving both the pager and currentIndex
		// unchanged.
		if (position >= 0 && position < items.size()) {
			viewpager.setCurrentItem(position);
			currentIndex = position;
		}
	}

	/**
	 * 设置VIEW
	 */
	
	PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page's own view: items may already hold the next response's views.
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {

			// The page is the view stored in items at this position; its click listener is
			// replaced each time the page is built.
			View view = items.get(position);
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (Advert ad : advert) {

						// ads holds the URLs of the position "3" adverts in the same order as
						// their views in items, so ads.get(position) is the URL of this page;
						// every banner advert with that URL starts its screen.
						if (ad.getAd_position().equals("3") && ad.getAd_url().equals(ads.get(position))) {
							// A URL starting with "h" is opened with ACTION_VIEW; any other value
							// is passed as a goods id to the detail screen.
							boolean isWebLink=ad.getAd_url().startsWith("h");
							if(isWebLink==true){
								Intent intent = new Intent();        
						        intent.setAction("android.intent.action.VIEW");    
						        Uri content_url = Uri.parse(ad.getAd_url());   
						        intent.setData(content_url);  
						        startActivity(intent);
							}else{
							Intent it = new Intent(getActivity(),ShangpinxqActivity.class);
							it.putExtra("shop_id", ad.getAd_url());
							startActivity(it);
						}
					}
				}
			}

			});
			((ViewPager) container).addView(items.get(position), 0);
			// Returns the page view itself as its key object, which is what isViewFromObject's
			// identity check expects.
			return items.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	
};

	/**
	 * ViewPager按钮onPageScrollStateChanged
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the selected dot and resets every other dot, so exactly one dot is lit after
		// each page change.
		for (int i = 0; i < dots.length; i++) {
			// 设置页面显示
			dots[position].setBackgroundResource(R.drawable.green_circle_youse);
			// 设置背景
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.green_circle);
			}

		}

	}

	@Override
	@OnClick({ R.id.view_one_img01, R.id.view_one_img02, R.id.view_one_img03,
			R.id.view_one_img04, R.id.view_one_img05, R.id.search_etxt_text,
			R.id.viewpager_one_tv_citaty,R.id.viewpager_one_img_fabu })
	public void onClick(View v) {
		// One detail intent is shared by the five image cases; putExtra replaces any earlier
		// shop_id on it.
		Intent it = new Intent(getActivity(), ShangpinxqActivity.class);
		switch (v.getId()) {
		// Opens the city picker with request code 0; onActivityResult handles the choice under
		// that code.
		case R.id.viewpager_one_tv_citaty:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Address4Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", "0");
			intent.putExtras(bundle);
			startActivityForResult(intent,0);
			break;
		case R.id.viewpager_one_img_fabu:
			// Login state and role are read from the "test" preferences, and both default to an
			// empty string when unset.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("test", getActivity().MODE_PRIVATE);
			String role = sharedPreferences.getString("role", "");
			String login = sharedPreferences.getString("login", "");
			// Publishing is only offered when the stored login value equals this literal; role "1"
			// opens the supply form, role "2" opens the purchase form, and any other role does
			// nothing.
			if(login.equals("chenggong")){
				if(role.equals("1")){
					Intent intent1  = new Intent(getActivity(),FabugongyingActivity.class);
					startActivity(intent1);
				} else if(role.equals("2")){
					System.out.println("role-----------------"+role);
					Intent intent1  = new Intent(getActivity(),FabucaigouActivity.class);
					startActivity(intent1);
				}
		} else {
			// Without a login, MainActivity is started with NEW_TASK and CLEAR_TASK, which removes
			// the current screens from the back stack.
			Intent intent2 = new Intent(getActivity(),MainActivity.class);
			intent2.setFlags(intent2.FLAG_ACTIVITY_NEW_TASK
					| intent2.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent2);
		}
			break;
		case R.id.search_etxt_text:
			// search_code "1" is sent to the search screen as the only extra.
			Intent intent3  = new Intent(getActivity(),SousuoActivity.class);
			Bundle bundle1= new Bundle();
			bundle1.putString("search_code", "1");
			intent3.putExtras(bundle1);
			startActivity(intent3);
			break;
		// Each fixed image matches its own position code, from "5" for image 01 to "9" for image
		// 05, the same mapping onComplete uses to load the pictures; each advert with that code
		// starts its screen.
		case R.id.view_one_img01:
			for (Advert ad : advert) {

				if (ad.getAd_position().equals("5")) {
					boolean isWebLink=ad.getAd_url().startsWith("h");
					if(isWebLink==true){
						Intent intent1 = new Intent();        
				        intent1.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(ad.getAd_url());   
				        intent1.setData(content_url);  
				        startActivity(intent1);
					}else{
					it.putExtra("shop_id", ad.getAd_url());
					startActivity(it);
				}
			}
		}
			break;
		case R.id.view_one_img02:
			for (Advert ad : advert) {

				if (ad.getAd_position().equals("6")) {
					boolean isWebLink=ad.getAd_url().startsWith("h");
					if(isWebLink==true){
						Intent intent1 = new Intent();        
				        intent1.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(ad.getAd_url());   
				        intent1.setData(content_url);  
				        startActivity(intent1);
					}else{
					it.putExtra("shop_id", ad.getAd_url());
					startActivity(it);
				}
			}
		}
			break;
		case R.id.view_one_img03:
			for (Advert ad : advert) {

				if (ad.getAd_position().equals("7")) {
					boolean isWebLink=ad.getAd_url().startsWith("h");
					if(isWebLink==true){
						Intent intent1 = new Intent();        
				        intent1.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(ad.getAd_url());   
				        intent1.setData(content_url);  
				        startActivity(intent1);
					}else{
					it.putExtra("shop_id", ad.getAd_url());
					startActivity(it);
				}
			}
		}
			break;
		case R.id.view_one_img04:
			for (Advert ad : advert) {

				if (ad.getAd_position().equals("8")) {
					boolean isWebLink=ad.getAd_url().startsWith("h");
					if(isWebLink==true){
						Intent intent1 = new Intent();        
				        intent1.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(ad.getAd_url());   
				        intent1.setData(content_url);  
				        startActivity(intent1);
					}else{
					it.putExtra("shop_id", ad.getAd_url());
					startActivity(it);
				}
			}
		}
			break;
		case R.id.view_one_img05:
			for (Advert ad : advert) {

				if (ad.getAd_position().equals("9")) {
					boolean isWebLink=ad.getAd_url().startsWith("h");
					if(isWebLink==true){
						Intent intent1 = new Intent();        
				        intent1.setAction("android.intent.action.VIEW");    
				        Uri content_url = Uri.parse(ad.getAd_url());   
				        intent1.setData(content_url);  
				        startActivity(intent1);
					}else{
					it.putExtra("shop_id", ad.getAd_url());
					startActivity(it);
				}
			}
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//requestCode标识请求码是用来判断当结果返回时执行哪个Activity返回的结果  
        //resultCode是前面Activity回传回来的resultCode的值  
		if(requestCode == 0&& resultCode == Activity.RESULT_OK){
			 
			 // Assumes the picker returned extras, because getExtras is used without a null check.
			 Bundle bundle = data.getExtras();
			 area_name = bundle.getString("area_name");
			 viewpager_one_tv_citaty.setText(area_name);
			 area_id = bundle.getString("area_id");
			 System.out.println("地址名字area_name:"+area_name+"----地址ID area_id："+area_id);
			 
			 // The chosen area is shown, then the index is requested again with its id, so
			 // onComplete rebuilds every section for that area.
			 list.clear();
			 adapter.notifyDataSetChanged();
			 memberindex.index(area_id, this);
			 
		}
	}
	
	// 根据URL获取图片
		public static Bitmap getBitmapFromServer(String imagePath) {
			// 将地址转换为HttpGet
			HttpGet get = new HttpGet(imagePath);
			// 创建HttpClient的实例
			HttpClient client = new DefaultHttpClient();

			// Fetches and decodes an image with a blocking HTTP GET on the calling thread; it
			// returns null when the request throws or the stream cannot be decoded as a bitmap.
			Bitmap pic = null;
			HttpResponse response;
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				pic = BitmapFactory.decodeStream(is);
				is.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down on every path, including failures, because a
				// new client is created for each call.
				client.getConnectionManager().shutdown();
			}

			return pic;
		}

	List<Fenlei1> list =new ArrayList<Fenlei1>();
	List<String> citityname=new ArrayList<String>();
	List<String> idss=new ArrayList<String>();

	@Override
	protected int getLayoutResId() {
		// Layout inflated for this fragment.
		return R.layout.viewpager_one;
	}
	@SuppressLint("NewApi")
	@Override
	protected void initialized() {
		//在主线程执行http请求
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		// Same thread policy as in onActivityCreated, set here as well.
		StrictMode.setThreadPolicy(policy);
		
		// memberindex must be created here before requestData or onActivityResult use it, since it
		// is otherwise null.
		memberindex = new Memberindex();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {
		
		// Requests the index with ids, which keeps its initial value in this class.
		memberindex.index(ids, this);
	}
	private String ids="";
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Fresh lists replace the previous ones, so a second response never adds to the data of
		// the first.
		advert = new ArrayList<Advert>();
		goodsd = new ArrayList<Goods>();
		names = new ArrayList<Good>();
		ads = new ArrayList<String>();
		// The response is a JSON object whose "advert" and "goods_ls" values are lists of objects.
		Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		String area_name= map.get("area_name");
		
		
		
		List<Map<String,String>> list2 = JSONUtils.parseKeyAndValueToMapList(map.get("advert"));
		List<Map<String,String>> list3 = JSONUtils.parseKeyAndValueToMapList(map.get("goods_ls"));
		// Each advert keeps its picture URL, target URL and position code; the position code
		// decides where it appears below.
		for (int i = 0; i < list2.size(); i++) {
			String ad_pic= list2.get(i).get("ad_pic");
			String ad_url= list2.get(i).get("ad_url");
			String ad_position= list2.get(i).get("ad_position");
			advert.add(new Advert(ad_pic,ad_url,ad_position));
		}
		for (Map<String, String> cate : list3) {
			String cate_name = cate.get("cate_name");
			// A new goods list for each category, so every Good keeps only its own items.
			goodsd = new ArrayList<Goods>();
			List<Map<String,String>> list4 = JSONUtils.parseKeyAndValueToMapList(cate.get("goods"));
			
			for (int i = 0; i < list4.size(); i++) {
				String id = list4.get(i).get("id");
				String name = list4.get(i).get("name");
				String pic = list4.get(i).get("pic");
				String sell_price = list4.get(i).get("sell_price");
				goodsd.add(new Goods(id, name, pic, sell_price));
				
			}
			// Category order follows the response, and a category with no goods still gets an
			// empty group.
			names.add(new Good(cate_name,goodsd));	
		}
				
		// The banner page list is rebuilt from the new adverts before the pager is given its
		// adapter again.
		items = new ArrayList<View>();
		for (Advert ad:advert) {
			String ad_position = ad.getAd_position();
			String ad_url = ad.getAd_url();
			String ad_picurl = ad.getAd_picc();
			boolean isWebLink=ad_url.startsWith("h");
			// Codes "5" to "9" each load one fixed image; with more than one advert for a code,
			// the last one loaded is what shows.
			if(ad_position.equals("5")){
				imageLoader.disPlay(view_one_img01, ad_picurl);
			}else if(ad_position.equals("6")){
				imageLoader.disPlay(view_one_img02, ad_picurl);
			}else if(ad_position.equals("7")){
				imageLoader.disPlay(view_one_img03, ad_picurl);
			}else if(ad_position.equals("8")){
				imageLoader.disPlay(view_one_img04, ad_picurl);
			}else if(ad_position.equals("9")){
				imageLoader.disPlay(view_one_img05, ad_picurl);
			}else if (ad_position.equals("3")) {
				ads.add(ad_url);
				System.out.println(ads.toString()+"*-*-*-*-*-*-");
				image = new ImageView(getActivity());
				//获得滚动条图片
				imageLoader.disPlay(image, ad_picurl);
				// FIT_XY stretches the picture to fill the whole page, ignoring its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);  
				items.add(image);
			}
			
		}
	
	
		System.out.println(names+"--------------------names");
		//图片轮播
		initViewPager();
		initDot();
		//分类商品
		Mylistforscrolladapter listforscrolladapter = new Mylistforscrolladapter(getActivity(),names);
		noscroll_list.setAdapter(listforscrolladapter);

		Map<String, String> jsonmap = JSONUtils.parseKeyAndValueToMap(jsonStr);
		String success = jsonmap.get("flag");

	}

	ImageView image;

	
}
