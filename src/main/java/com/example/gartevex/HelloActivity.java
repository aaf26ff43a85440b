/*
 * Splash screen that either logs in automatically or goes straight to HomepageActivity.
 * initialized() reads the "test" preferences that MainActivity writes. Without a stored username
 * and password marked "jizhu", it opens the home page after 2000 ms. Otherwise it calls
 * Memberlogin.login with itself. onComplete stores the returned profile and, on a "success" flag,
 * opens the home page with it as extras after the same delay; onError shows the server message and
 * opens the home page without extras.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Memberlogin;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HelloActivity extends BaseAty implements
		View.OnClickListener {

	private String phone;
	private String id;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onError(Map<String, String> error) {
		// The task runs once after 2000 ms on the Timer's own thread, while the toast below
		// appears at once, so the message is visible during the delay.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
                Intent intent = new Intent(HelloActivity.this, HomepageActivity.class);
                startActivity(intent);
                HelloActivity.this.finish();
			}
		}, 2000);
		ToastUtils.show(HelloActivity.this, error.get("message"));
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		String flag = JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag");
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		id = map.get("id");
		phone = map.get("phone");
		String role = map.get("role");
		type = map.get("type");

		SharedPreferences mySharedPreferences = getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// HomepageActivity's "me" tab checks login = "chenggong" to skip the login page, and
		// HuifuActivity reads "id" as the user id.
		editor.putString("phone", phone);
		editor.putString("id", id);
		editor.putString("type", type);
		editor.putString("role", role);
		editor.putString("login", "chenggong");
		editor.commit();
		if(flag.equals("success")){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(HelloActivity.this,
							HomepageActivity.class);
					intent.putExtra("shenfen",type);
					intent.putExtra("shoujihao", phone);
					intent.putExtra("yonghuid", id);
					startActivity(intent);
					HelloActivity.this.finish();
				}
			}, 2000);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_hello;
	}

	@Override
	protected void initialized() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		String user = sharedPreferences.getString("username", "");
		String psw = sharedPreferences.getString("userpassword", "");
		String mima = sharedPreferences.getString("mima", "");
		// Auto-login needs all three: a non-empty username, a non-empty password, and mima exactly
		// "jizhu", which MainActivity writes only when remember-password is on; any other
		// combination just shows the splash for 2000 ms.
		if(user.equals("")||psw.equals("")||!mima.equals("jizhu")){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Intent intent = new Intent(HelloActivity.this, HomepageActivity.class);
					startActivity(intent);
					HelloActivity.this.finish();
				}
			}, 2000);
		}else{
			Memberlogin memberlogin = new Memberlogin();
			memberlogin.login(user, psw, HelloActivity.this);
		}
	}

	@Override
	protected void requestData() {

	}



}
