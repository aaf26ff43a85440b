/*
 * Shows the personal or enterprise loan terms in a box sized to the screen, and only lets the user
 * continue after ticking the agreement. The "identity" extra picks the title. Tapping the
 * agreement text flips agreed and swaps its checkbox icon. The next button opens Xindai3Activity
 * only while agreed is 1.
 */
package com.example.gartevex;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Xindai2Activity extends BaseAty {
@ViewInject(R.id.xindai2_img_back)public ImageView xindai2_img_back;//返回
@ViewInject(R.id.xindai2_fbtn_orther)public FButton xindai2_fbtn_orther;//下一步
@ViewInject(R.id.xindai2_tv_tiaokuan)public TextView xindai2_tv_tiaokuan;//同意条款
@ViewInject(R.id.tiaoli_tv_neirong)public TextView tiaoli_tv_neirong;//内容
@ViewInject(R.id.tiaoli_tv_title)public TextView tiaoli_tv_title;//标题
@ViewInject(R.id.xindai2_lin)public LinearLayout xindai2_lin;//布局
private String identity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_tiaoli;
	}
	@Override
	protected void initialized() {
		 DisplayMetrics dm = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        // The box is three quarters of the screen width and two thirds of its height. Dividing
	        // before multiplying drops remainders: a width of 1081 gives 1081/4=270, times 3 =
	        // 810, and a height of 1920 gives 640*2 = 1280.
	        int width = dm.widthPixels; 
	        int height = dm.heightPixels; 
	  LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) xindai2_lin.getLayoutParams();
	  lParams = (LinearLayout.LayoutParams) xindai2_lin.getLayoutParams();
	  lParams.width= width/4*3;
	  lParams.height = height/3*2;
	  xindai2_lin.setLayoutParams(lParams);
	  identity = getIntent().getStringExtra("identity");
	  // "1" selects the personal-loan title and any other value the enterprise one. The extra must
	  // be present, because equals is called on it.
	  if (identity.equals("1")) {
		  tiaoli_tv_title.setText("示例商城建设银行个人贷款服务条例");
	}else{
		  tiaoli_tv_title.setText("示例商城建设银行企业贷款服务条例");
	}
    }
	/**
	 * 0 means not agreed and 1 means agreed. It starts at 0, so the user must tap the terms once
	 * before the next button works.
	 */
	private int agreed=0;
	@Override
	protected void requestData() {
		
	}
	@Override
	@OnClick({R.id.xindai2_img_back,R.id.xindai2_fbtn_orther,R.id.xindai2_tv_tiaokuan})
	public void onClick(View v){
	super.onClick(v);
		switch (v.getId()) {
		case R.id.xindai2_img_back:
			finish();
			break;
		case R.id.xindai2_tv_tiaokuan:
			if (agreed==1) {
				Drawable nav_up = getResources().getDrawable(R.drawable.noxindai);
				// setCompoundDrawables draws only a drawable whose bounds are already set, so the
				// bounds are taken from its minimum size first.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			                xindai2_tv_tiaokuan.setCompoundDrawables(nav_up, null, null, null);
				agreed=0;
			}else if(agreed==0){
				Drawable nav_up = getResources().getDrawable(R.drawable.yesxindai);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			    xindai2_tv_tiaokuan.setCompoundDrawables(nav_up, null, null, null);
				agreed=1;
			}
			break;
		case R.id.xindai2_fbtn_orther:
			if (agreed==1) {
				Bundle bundle=new Bundle();
				// No extras are passed on; Xindai3Activity reads the borrower type from
				// XindaiActivity.ca_type instead.
				startActivity(Xindai3Activity.class, null);
			}else{
				ToastUtils.show(this, "您尚未同意该条款");
			}
			
			break;
		default:
			break;
		}		
	}	
}
