/*
 * Main screen with five image tabs that swap fragments in the R.id.viewPager container. onCreate
 * shows the "me" fragment when the "aa" extra is 1 and the first fragment otherwise. onClick
 * resets every tab icon to its unselected image, then highlights the tapped tab and replaces the
 * fragment. The "me" tab opens MainActivity instead, unless the "test" preferences hold login
 * "chenggong". Two back presses within 2000 ms end the process, first marking the user logged out
 * unless the password was remembered.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.liul.json.Fenlei1;
import com.cytevio.fragment.Fragment_five;
import com.cytevio.fragment.Fragment_four;
import com.cytevio.fragment.Fragment_one;
import com.cytevio.fragment.Fragment_three;
import com.cytevio.fragment.Fragment_two;

import java.util.ArrayList;
import java.util.List;

public class HomepageActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView main_img_gongying;
	private ImageView main_img_shouye;
	private ImageView main_img_caigou;
	private ImageView main_img_shoping;
	private ImageView main_img_me;

	private static String url = "http://shop.example/index.php/Api/Category/getFirstCate";

	public static List<Fenlei1> list = new ArrayList<Fenlei1>();
	private FrameLayout viewPager;
	private Fragment_one f01;
	private Fragment_two f02;
	private Fragment_three f03;
	private Fragment_four f04;
	private Fragment_five f05;
	private FragmentManager fm;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0.
	 */
	private long mExitTime;
	private String id;
	private String shenfen;
	private String shoujihao;
	private int aa;
	private String value;
	private String erji = "";
	private StringBuffer replace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_homepage);
		Intent intent = getIntent();
		// A missing extra defaults to 0, so only an explicit 1 selects the "me" page; 0, 2 or any
		// other value lands on the first fragment.
		aa = intent.getIntExtra("aa", 0);
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		String zhuangtai = mySharedPreferences.getString("phone", "");
		shenfen = intent.getStringExtra("shenfen");
		System.out.println(shenfen+"-------------身份");
		main_img_gongying = (ImageView) findViewById(R.id.main_img_gongying);
		main_img_shouye = (ImageView) findViewById(R.id.main_img_shouye);
		main_img_caigou = (ImageView) findViewById(R.id.main_img_caigou);
		main_img_shoping = (ImageView) findViewById(R.id.main_img_shoping);
		main_img_me = (ImageView) findViewById(R.id.main_img_me);

		viewPager = (FrameLayout) findViewById(R.id.viewPager);
		// Each fragment is created once here and the same instance is passed to every later
		// replace.
		f01 = new Fragment_one();
		f02 = new Fragment_two();
		f03 = new Fragment_three();
		f04 = new Fragment_four();
		f05 = new Fragment_five();

		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// aa 为 1 时初始显示“我的”页面，否则显示首页
		if (aa!=1) {
			ft.add(R.id.viewPager, f01).commit();
		}else if(aa==1){
			ft.add(R.id.viewPager, f05).commit();
			// No click has run yet, so the icons are set by hand: me2 marks "me" as selected and
			// homepager is the homepage's unselected image.
			main_img_me.setImageResource(R.drawable.me2);
			main_img_shouye.setImageResource(R.drawable.homepager);
		}
		
		main_img_caigou.setOnClickListener(this);
		main_img_gongying.setOnClickListener(this);
		main_img_me.setOnClickListener(this);
		main_img_shoping.setOnClickListener(this);
		main_img_shouye.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	@Override
	public void onClick(View v) {
		// All five icons are reset first so that the case below leaves exactly one highlighted;
		// when "me" redirects to login, none is highlighted.
		main_img_shouye.setImageResource(R.drawable.homepager);
		main_img_gongying.setImageResource(R.drawable.gongying2);
		main_img_me.setImageResource(R.drawable.me);
		main_img_shoping.setImageResource(R.drawable.shoping2);
		main_img_caigou.setImageResource(R.drawable.caigou);
		switch (v.getId()) {

		case R.id.main_img_shouye:
			main_img_shouye.setImageResource(R.drawable.homepager1);
			FragmentTransaction ft2 = fm.beginTransaction();
			ft2.replace(R.id.viewPager, f01).commit();
			break;
		case R.id.main_img_gongying:
			main_img_gongying.setImageResource(R.drawable.gongying1);
			FragmentTransaction ft5 = fm.beginTransaction();
			ft5.replace(R.id.viewPager, f02).commit();
			break;
		case R.id.main_img_caigou:
			main_img_caigou.setImageResource(R.drawable.caigou2);
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.replace(R.id.viewPager, f03).commit();
			break;
		case R.id.main_img_shoping:
			main_img_shoping.setImageResource(R.drawable.shoping1);
			FragmentTransaction ft4 = fm.beginTransaction();
			ft4.replace(R.id.viewPager, f04).commit();
			break;
		case R.id.main_img_me:
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"test", Activity.MODE_PRIVATE);
			String zhuangtai=mySharedPreferences.getString("login","");
			String mima=mySharedPreferences.getString("mima","");
			// Only "chenggong", written after a login reply, counts as logged in; an empty or
			// "shibai" value opens MainActivity and keeps the current fragment.
			if(zhuangtai.equals("chenggong")){
				//用来判断是否已登录
				main_img_me.setImageResource(R.drawable.me2);
				FragmentTransaction ft3 = fm.beginTransaction();
				ft3.replace(R.id.viewPager, f05).commit();
				}else{
					//没有登录时跳转到登录页面
					Intent intent = new Intent(this,MainActivity.class);
					startActivity(intent);
				}
		}
	}

	/**
	 * Same reset-then-highlight scheme as onClick, by index: 0 homepage, 1 gongying, 2 caigou, 3
	 * shoping, 4 me; any other pos leaves all five unselected.
	 */
	private void setBackground(int pos) {
		main_img_shouye.setImageResource(R.drawable.homepager);
		main_img_gongying.setImageResource(R.drawable.gongying2);
		main_img_me.setImageResource(R.drawable.me);
		main_img_shoping.setImageResource(R.drawable.shoping2);
		main_img_caigou.setImageResource(R.drawable.caigou);
		switch (pos) {
		case 0:
			main_img_shouye.setImageResource(R.drawable.homepager1);
			break;
		case 1:
			main_img_gongying.setImageResource(R.drawable.gongying1);
			break;
		case 2:
			main_img_caigou.setImageResource(R.drawable.caigou2);
			break;
		case 3:
			main_img_shoping.setImageResource(R.drawable.shoping1);
			break;
		case 4:
			main_img_me.setImageResource(R.drawable.me2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: mExitTime starts at 0, so the first press always exceeds 2000 ms and shows
			// the hint. A second press 1500 ms later exits, while one 2500 ms later shows the hint
			// again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(HomepageActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"test", Activity.MODE_PRIVATE);
				String mima=mySharedPreferences.getString("mima","");
				// Unless the password is remembered, login becomes "shibai" so the "me" tab asks
				// for login next time; commit() writes synchronously before System.exit.
				if(!mima.equals("jizhu")){
					SharedPreferences mySharedPreferences1 = getSharedPreferences(
							"test", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences1.edit();
					editor.putString("login","shibai");
					editor.commit();
				}
				System.exit(0);
			}
			// Returning true consumes the back press, so the default finish() does not run.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
