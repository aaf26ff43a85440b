/*
 * Second step of changing the login password: it takes the verification code from the previous
 * screen, the old password and the new password typed twice, and posts them to the modifyPassword
 * endpoint. initialized reads the verify extra and the stored id and looks up the views. A click
 * on the next button copies the three fields into the activity's fields, then the inner
 * MembergetgetThirdCate builds the request body from them with the activity as listener.
 * onComplete shows the server's message and restarts MainActivity in a fresh task.
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

/**
 * 用户修改登录密码1
 * 
 * 
 */
public class RessetpasswordActivity extends BaseAty implements View.OnClickListener {
	private FButton person_pass_btn_next;
	private TextView passdword1_tv_back;
	private EditText person_reset_et_password_old;
	private EditText person_reset_et_password_1;
	private EditText person_reset_et_password_2;
	/**
	 * These fields are read by MembergetgetThirdCate when it builds the body, so each one must be
	 * set before modifyPassword runs.
	 */
	private String verify;
	private String id;
	private String passold;
	private String pass1;
	private String pass2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}



	@Override
	@OnClick({R.id.person_pass_btn_next,R.id.passdword1_tv_back})
	 public void onClick(View v) {

		switch (v.getId()) {
		case R.id.person_pass_btn_next:
			// The text is read when the button is clicked rather than in initialized, so the
			// request carries what the user actually typed.
			passold=person_reset_et_password_old.getText().toString();
			pass1=person_reset_et_password_1.getText().toString();
			pass2=person_reset_et_password_2.getText().toString();
			MembergetgetThirdCate membergetgetThirdCate = new MembergetgetThirdCate();
			// The activity itself is passed as the ApiListener, so the response comes back to
			// onComplete below.
			membergetgetThirdCate.modifyPassword(RessetpasswordActivity.this);
		
			
			break;
		case R.id.passdword1_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.person_reset_login_password1;
	}

	@Override
	protected void initialized() {
		// The verify extra is put there by RessetpasswordActivity2 before it starts this screen.
		verify=getIntent().getStringExtra("verify");
		SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		// If no id was saved, this is an empty string.
		id=preferences.getString("id", "");
		person_pass_btn_next=(FButton) findViewById(R.id.person_pass_btn_next);
		passdword1_tv_back=(TextView) findViewById(R.id.passdword1_tv_back);
		person_reset_et_password_old=(EditText) findViewById(R.id.person_reset_et_password_old);
		person_reset_et_password_1=(EditText) findViewById(R.id.person_reset_et_password_1);
		person_reset_et_password_2=(EditText) findViewById(R.id.person_reset_et_password_2);
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map =JSONUtils.parseKeyAndValueToMap(jsonStr);
		// The message field is shown as the server sent it; after that, this method leaves for
		// MainActivity on every completed response.
		ToastUtils.show(RessetpasswordActivity.this,map.get("message"));
		Intent intent = new Intent(RessetpasswordActivity.this,
				MainActivity.class);
		// NEW_TASK combined with CLEAR_TASK empties the current task, so the settings and
		// verification screens below are removed and MainActivity becomes its root.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		RessetpasswordActivity.this.finish();
    	
	}

	/**
	 * This is an inner, non-static class, so it can read id, passold, verify, pass1 and pass2
	 * straight from the enclosing activity.
	 */
	public class MembergetgetThirdCate {
		public void modifyPassword(ApiListener apiListener) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id",id);
			params.addBodyParameter("old_password",passold);
			params.addBodyParameter("verify",verify);
			// re_password carries the second entry and new_password the first; the two are not
			// compared on this side.
			params.addBodyParameter("re_password",pass2);
			params.addBodyParameter("new_password",pass1);
			String uri = "https://api.shop.example/index.php/Api/MemberCenter/modifyPassword";
			ApiTool apiTool = new ApiTool();
			apiTool.postApi(uri, params, apiListener);
		}
	}
}
