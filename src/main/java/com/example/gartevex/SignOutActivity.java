/*
 * Shows the phone number passed in the "phone" extra. One button calls that number and the other
 * closes the screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SignOutActivity extends Activity implements View.OnClickListener{
	Button btn_tuichu,btn_quxiao;
	private TextView tv_phone_tuichu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
		setContentView(R.layout.activity_tuichu);
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phone");
		btn_tuichu = (Button)findViewById(R.id.btn_tuichu);
		btn_quxiao = (Button)findViewById(R.id.btn_quxiao);
		tv_phone_tuichu = (TextView)findViewById(R.id.tv_phone_tuichu);
		tv_phone_tuichu.setText(phone);
		btn_tuichu.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tuichu:
			// The number is read back from the displayed text, so what is shown is what gets
			// dialed. ACTION_CALL places the call directly, which Android allows only with the
			// call-phone permission.
			Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel://"+tv_phone_tuichu.getText()));
			 startActivity(it);
			break;
		case R.id.btn_quxiao:
			this.finish();
			break;

		default:
			break;
		}
	}

	
	
	
}
