/*
 * Collects the personal borrower's details and appends them to the "xindai" string before opening
 * Xindai5Activity. Two address labels both launch Address5Activity with the same request code.
 * Each sends a "diandian" value, and the result is told apart by flag101 or flag102, with the
 * chosen region read from shared preferences. Radio listeners keep the sex and marital codes
 * current. Four int flags toggle hidden blocks.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Xindai4Activity extends BaseAty{
	
	@ViewInject(R.id.xindai4_img_back)public ImageView xindai4_img_back;//返回按钮
	@ViewInject(R.id.xindai4_fbtn_orther)public FButton xindai4_fbtn_orther;//下一步按钮
	@ViewInject(R.id.xindai4_tv_xingbie)public TextView xindai4_tv_xingbie;//性别
	@ViewInject(R.id.xindai4_tv_hunyin)public TextView xindai4_tv_hunyin;//婚姻
	@ViewInject(R.id.xindai4_hukou_tv)public TextView xindai4_hukou_tv;//户口
	@ViewInject(R.id.xindai4_xinzhuzhi_tv)public TextView xindai4_xinzhuzhi_tv;//新住址
	@ViewInject(R.id.xindai4_lin)public LinearLayout xindai4_lin;//隐藏布局
	@ViewInject(R.id.xindai4_lin1)public LinearLayout xindai4_lin1;//隐藏布局
	@ViewInject(R.id.xindai4_yincang)public LinearLayout xindai4_yincang;
	@ViewInject(R.id.xindai4_yincang1)public LinearLayout xindai4_yincang1;
	@ViewInject(R.id.xindai4_username_edit)public EditText xindai4_username_edit;//姓名
	@ViewInject(R.id.xindai4_phonenumber_edit)public EditText xindai4_phonenumber_edit;//固定电话
	@ViewInject(R.id.xindai4_youxiang_edit)public EditText xindai4_youxiang_edit;//邮箱
	@ViewInject(R.id.xindai4_shenfenzheng_edit)public EditText xindai4_shenfenzheng_edit;//身份证
	@ViewInject(R.id.xindai4_xiangdizhi_edit)public EditText xindai4_xiangdizhi_edit;//详细地址
	@ViewInject(R.id.xindai4_hukoudizhi_tv)public TextView xindai4_hukoudizhi_tv;//户口所在地
	@ViewInject(R.id.xindai4_adress_tv)public TextView xindai4_adress_tv;
	@ViewInject(R.id.hukou_edit)public EditText hukou_edit;//详细地址
	@ViewInject(R.id.rg_sex)public RadioGroup rg_sex;
	@ViewInject(R.id.rg_hunyin)public RadioGroup rg_hunyin;//婚姻情况
	private final int REQUSE_ADDRESS = 0X234;
	private String aaa;
	private String xindai;
	private String personal_sex="1";//性别
	private String hunyinqingkuang="1";//婚姻

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both listeners need rg_sex and rg_hunyin bound before this point, since they are
		// registered right after super.onCreate.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.man) {
					personal_sex="1";
					// The toast shows the code followed by its label, e.g. "1男".
					ToastUtils.show(Xindai4Activity.this, personal_sex+"男");
				}else if(checkedId == R.id.rb_women){
					personal_sex="2";
					ToastUtils.show(Xindai4Activity.this, personal_sex+"女");
				}
			}
		});
		rg_hunyin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Codes are married 1, spinsterhood 2, divorced 3 and widowed 4. Other ids keep
				// the previous value, which starts as "1".
				if (checkedId == R.id.married) {
					hunyinqingkuang="1";
				}else if (checkedId == R.id.rb_spinsterhood) {
					hunyinqingkuang="2";
				}else if (checkedId == R.id.divorced) {
					hunyinqingkuang="3";
				}else if (checkedId == R.id.rb_widowed) {
					hunyinqingkuang="4";
				}
			}
		});
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xindai4;
	}

	
	/**
	 * Each toggle starts at 1, so the first tap shows its block. dianji drives xindai4_yincang,
	 * hunyin drives xindai4_yincang1, hukou drives xindai4_lin and zhuzhi drives xindai4_lin1.
	 */
	private int dianji=1;
	private int hunyin=1;
	private int hukou=1;
	private int zhuzhi=1;
	@Override
	protected void initialized() {
	xindai = getIntent().getStringExtra("xindai");
	// Both placeholders also serve as the "not chosen" marker in the submit check, so they must
	// match the strings compared there.
	xindai4_hukoudizhi_tv.setText("请选择省、市、区");
	xindai4_adress_tv.setText("请选择省、市、区");
	}
	@Override
	protected void requestData() {
	}
	@Override
	@OnClick({R.id.xindai4_img_back,R.id.xindai4_fbtn_orther,R.id.xindai3_qixian_tv,R.id.xindai4_tv_hunyin,
		R.id.xindai4_tv_xingbie,R.id.xindai4_hukou_tv,R.id.xindai4_xinzhuzhi_tv,R.id.xindai4_hukoudizhi_tv,
		R.id.xindai4_adress_tv})
	public void onClick(View v){
	super.onClick(v);
		switch (v.getId()) {
		case R.id.xindai4_img_back:
			     finish();
			break;
		case R.id.xindai4_tv_xingbie://性别

			if (dianji==0) {
				xindai4_yincang.setVisibility(View.GONE);
				dianji=1;
			}else{
				xindai4_yincang.setVisibility(View.VISIBLE);
				dianji=0;
			}			
			break;
		case R.id.xindai4_tv_hunyin://婚姻
			if (hunyin==0) {
				xindai4_yincang1.setVisibility(View.GONE);
				hunyin=1;
			}else{
				xindai4_yincang1.setVisibility(View.VISIBLE);
				hunyin=0;
			}			
			break;
		case R.id.xindai4_hukou_tv:
			if (hukou==0) {
				xindai4_lin.setVisibility(View.GONE);
				hukou=1;
			}else{
				xindai4_lin.setVisibility(View.VISIBLE);
				hukou=0;
			}			
			break;
		case R.id.xindai4_hukoudizhi_tv://户口
			Bundle hukouBundle=new Bundle();
			// 1 marks the household-registration address and 2 the current address. The two
			// pickers share REQUSE_ADDRESS, so onActivityResult tells them apart by flag101 or
			// flag102.
			hukouBundle.putInt("diandian", 1);
		    startActivityForResult(Address5Activity.class, hukouBundle, REQUSE_ADDRESS);
			break;
		case R.id.xindai4_xinzhuzhi_tv:
			if (zhuzhi==0) {
				xindai4_lin1.setVisibility(View.GONE);
				zhuzhi=1;
			}else{
				xindai4_lin1.setVisibility(View.VISIBLE);
				zhuzhi=0;
			}	
			break;
		case R.id.xindai4_adress_tv://地址
			Bundle addressBundle =new Bundle();
			addressBundle.putInt("diandian", 2);
			startActivityForResult(Address5Activity.class, addressBundle, REQUSE_ADDRESS);
			break;
		case R.id.xindai4_fbtn_orther:
			String username = xindai4_username_edit.getText().toString();
			String phonenumber = xindai4_phonenumber_edit.getText().toString();
			String youxiang = xindai4_youxiang_edit.getText().toString();
			String shenfenzheng = xindai4_shenfenzheng_edit.getText().toString();
			// This text box holds the street part of the household-registration address; it is
			// joined after hukoushengshi below, as xiangdizhi is joined after xianzhushengshi.
			String hukoudizhi = hukou_edit.getText().toString();
			String xiangdizhi = xindai4_xiangdizhi_edit.getText().toString();
			String hukoushengshi = xindai4_hukoudizhi_tv.getText().toString();
			String xianzhushengshi = xindai4_adress_tv.getText().toString();
			if (username.equals("")||phonenumber.equals("")||youxiang.equals("")||shenfenzheng.equals("")||hukoudizhi.equals("")
					||xiangdizhi.equals("")||hukoushengshi.equals("请选择省、市、区")||xianzhushengshi.equals("请选择省、市、区")) {
				ToastUtils.show(this, "请完善各项信息");
			}else{
				
				// Every user-typed value goes through Uri.encode, which turns commas into %2C, so
				// no field can add extra parts. The incoming prefix and the numeric codes are not
				// encoded. The result has twelve parts, e.g.
				// "1,50000,3,10,<name>,1,1,<phone>,<email>,<id>,<household address>,<current
				// address>".
				String xinxi=xindai+","+Uri.encode(username)+","+personal_sex+","+hunyinqingkuang+","+Uri.encode(phonenumber)+","+Uri.encode(youxiang)+","+Uri.encode(shenfenzheng)+
						","+Uri.encode(hukoushengshi+hukoudizhi)+","+Uri.encode(xianzhushengshi+xiangdizhi);
				Bundle bundle=new Bundle();
				bundle.putString("xindai", xinxi);
				startActivity(Xindai5Activity.class, bundle);
			}
			break;
		default:
			break;
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
	switch (requestCode) {
    case REQUSE_ADDRESS:
    if (data!=null) {
    // flag101 is checked first. If a result carried both flags, only the household label would
    // change.
    if(data.getBooleanExtra("flag101", false)){
	 // The region text comes from the "test" preferences under "shengShiQuString", not from the
	 // intent. If the key is absent, the label is set to an empty string.
	 SharedPreferences sp=getSharedPreferences("test", MODE_PRIVATE);
      String shengShiQuString = sp.getString("shengShiQuString", "");
      xindai4_hukoudizhi_tv.setText(shengShiQuString);
     }else if (data.getBooleanExtra("flag102", false)) {
    	 SharedPreferences sp=getSharedPreferences("test", MODE_PRIVATE);
         String shengShiQuString = sp.getString("shengShiQuString", "");
         xindai4_adress_tv.setText(shengShiQuString);
	}
    }
	  break;
		default:
			break;
	}
}}}
