/*
 * Login screen. The login button sends the typed credentials through Memberlogin.login with this
 * activity. It then immediately saves them to the "test" preferences according to the
 * remember-password toggle; HelloActivity reads these to log in automatically on the next start.
 * onComplete toasts the reply's flag through the handler and stores the returned profile with
 * login "chenggong". It then opens HomepageActivity with that profile and closes itself.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Memberlogin;

import java.util.Map;

public class MainActivity extends BaseAty implements View.OnClickListener {
	/**
	 * Remember-password toggle: 1 is on and 0 is off. It starts off and flips on each tap of
	 * login_tv_rememberpass.
	 */
	int rememberPass = 0;


	private FButton main_btn_login;

	private TextView login_tv_nopass;
	private TextView login_tv_rememberpass;
	private TextView login_tv_register;
	private EditText register_user_edit;
	private EditText register_passwd_edit;

	private String user; // 账号
	private String password; // 密码

	private String zhuangtai = "";
	private String shenfen = "";
	private String shoujihao = "";
	private String yonghuid = "";

	private ImageView login_img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// These views are looked up in initialized(), so that must have run by this point or the
		// calls throw NullPointerException.
		login_tv_rememberpass.setOnClickListener(this);
		login_tv_nopass.setOnClickListener(this);
		main_btn_login.setOnClickListener(this);
		login_tv_register.setOnClickListener(this);
		login_img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.login_img_back:
			finish();
			break;

		case R.id.login_tv_register:
			// 注册页面
			Intent intent = new Intent(MainActivity.this,RegisterActivity.class);
			startActivity(intent);

			break;
		// 忘记密码
		case R.id.login_tv_nopass:
			Intent it = new Intent(MainActivity.this, ResetActivity.class);
			startActivity(it);
			break;
		case R.id.login_tv_rememberpass:

			if (rememberPass == 1) {
				// setCompoundDrawables draws nothing unless bounds are set, so the minimum size is
				// applied to give the image its natural dimensions.
				Drawable nav_up = getResources().getDrawable(R.drawable.nopass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				login_tv_rememberpass.setCompoundDrawables(nav_up, null, null,
						null);
				rememberPass = 0;
			} else if (rememberPass == 0) {
				Drawable nav_up = getResources().getDrawable(
						R.drawable.rememberpass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				login_tv_rememberpass.setCompoundDrawables(nav_up, null, null,
						null);
				rememberPass = 1;
			}
			break;
		case R.id.main_btn_login:

			password = register_passwd_edit.getText().toString();
			user = register_user_edit.getText().toString();
			showProgressDialog();
			Memberlogin memberlogin = new Memberlogin();
			memberlogin.login(user, password, MainActivity.this);
			// These preferences are written right after the request is issued, before any reply,
			// so they record the attempt whether or not login succeeds.
			if(rememberPass==1){
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"test", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("username", user);
				editor.putString("userpassword", password);
				// A saved password plus "jizhu" is the combination HelloActivity.initialized needs
				// for auto-login.
				editor.putString("mima","jizhu");
				editor.commit();
			}else{
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"test", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("username", user);
				// The username is kept but the password removed, so the next start skips
				// auto-login.
				editor.remove("userpassword");
				editor.putString("mima","meijizhu");
				editor.commit();
			}
			System.out.println(zhuangtai+"------------zhuangtai");
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initialized() {
		main_btn_login = (FButton) findViewById(R.id.main_btn_login);

		login_tv_nopass = (TextView) findViewById(R.id.login_tv_nopass);
		login_tv_rememberpass = (TextView) findViewById(R.id.login_tv_rememberpass);
		login_tv_register = (TextView) findViewById(R.id.login_tv_register);

		login_img_back = (ImageView) findViewById(R.id.login_img_back);

		register_user_edit = (EditText) findViewById(R.id.register_user_edit);
		register_passwd_edit = (EditText) findViewById(R.id.register_passwd_edit);
	}

	@Override
	protected void requestData() {

	}

	/**
	 * Created on the main thread, this Handler delivers messages there, so the toast is shown on
	 * the UI thread whatever thread onComplete runs on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String message = msg.getData().getString("message");
				Toast.makeText(MainActivity.this, message + "",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		Bundle bundle = new Bundle();
		Message msg = new Message();
		String flag = map.get("flag");
		String message = map.get("message");
		String id = map.get("id");
		String phone = map.get("phone");
		String role = map.get("role");
		String type = map.get("type");

		// The toast shows the "flag" value stored under the key "message"; a missing flag shows as
		// "null" because of the + "" in handleMessage.
		bundle.putString("message", flag);
		msg.setData(bundle);
		msg.what = 0;
		handler.sendMessage(msg);
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("phone", phone);
		editor.putString("id", id);
		editor.putString("type", type);
		editor.putString("role", role);
		// These are the same keys and values as HelloActivity.onComplete, so HomepageActivity's
		// "me" tab treats the user as logged in.
		editor.putString("login","chenggong");
		editor.commit();

		 Intent intent = new Intent(MainActivity.this,
		 HomepageActivity.class);

		// HomepageActivity.onCreate reads "shenfen"; the other two extras carry the phone and the
		// id.
		intent.putExtra("shenfen", type);
		intent.putExtra("shoujihao", phone);
		intent.putExtra("yonghuid", id);
		startActivity(intent);
		finish();

		super.onComplete(requestUrl, jsonStr);
	}
}
