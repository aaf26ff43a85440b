/*
 * Static description screen: it shows the miaoshu layout without a title bar, and its back image
 * finishes the activity to return to the previous screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class MiaoshuAty extends Activity implements View.OnClickListener {
	private ImageView miaoshu_img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//引入布局
		setContentView(R.layout.miaoshu);
		Intent intent=getIntent();
		
		miaoshu_img_back=(ImageView) findViewById(R.id.miaoshu_img_back);
		miaoshu_img_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.miaoshu_img_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	

}
