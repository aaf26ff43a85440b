/*
 * Collects a company borrower's details and submits them together with the earlier loan choices as
 * one credit application. The "xindai" extra from Xindai3Activity holds the loan values.
 * Address5Activity supplies the province/city/district text, which onActivityResult reads back
 * from shared preferences. The submit click checks that every field is filled, then passes
 * everything to Creditapply. When the request completes, onComplete opens Xindai6Activity.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Creditapply;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class XinEnterpriseActivity extends BaseAty {
@ViewInject(R.id.enterprise_img_back)public ImageView enterprise_img_back;
@ViewInject(R.id.enterprise_fbtn_orther)public FButton enterprise_fbtn_orther;
@ViewInject(R.id.xindai3_adress_tv)public TextView xindai3_adress_tv;//地址
@ViewInject(R.id.enterprise_tv_dizhi)public TextView enterprise_tv_dizhi;//详细地址
@ViewInject(R.id.enterprise_lin)public LinearLayout enterprise_lin;//隐藏文本
@ViewInject(R.id.enterprise_epname_edit)public EditText enterprise_epname_edit;//企业名称
@ViewInject(R.id.enterprise_phone_edit)public EditText enterprise_phone_edit;
@ViewInject(R.id.enterprise_yingyezhizhao_edit)public EditText enterprise_yingyezhizhao_edit;//营业执照号
@ViewInject(R.id.enterprise_name_edit)public EditText enterprise_name_edit;//法人姓名
@ViewInject(R.id.enterprise_fuzephone_edit)public EditText enterprise_fuzephone_edit;//法人电话
@ViewInject(R.id.enterprise_xiangxisdress_edit)public EditText enterprise_xiangxisdress_edit;//详细地址
/**
 * Visibility toggle for enterprise_lin. It starts at 1, so the first tap on enterprise_tv_dizhi
 * makes the block visible and sets 0; the next tap hides it again.
 */
private int dianji=1;
private String xindai;
/**
 * Request code sent with the address picker and matched in onActivityResult.
 */
private final int REQUSE_ADDRESS = 0X234;
private Creditapply creditapply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xin_enterprise;
	}
	@Override
	protected void initialized() {
		xindai = getIntent().getStringExtra("xindai");
		// The submit check compares against this exact placeholder to detect "no region chosen",
		// so the two strings must stay identical.
		xindai3_adress_tv.setText("请选择省、市、区");
		creditapply = new Creditapply();
	}
	@Override
	protected void requestData() {
		
	}
	@Override
	@OnClick({R.id.enterprise_img_back,R.id.enterprise_fbtn_orther,R.id.enterprise_tv_dizhi,R.id.xindai3_adress_tv})
	public void onClick(View v){
	super.onClick(v);
		switch (v.getId()) {
		case R.id.enterprise_img_back:
			     finish();
			break;
		case R.id.enterprise_tv_dizhi:
			  if (dianji==0) {
					enterprise_lin.setVisibility(View.GONE);
					dianji=1;
				}else{
					enterprise_lin.setVisibility(View.VISIBLE);
					dianji=0;
				}
			break;
		case R.id.xindai3_adress_tv:
			 startActivityForResult(Address5Activity.class, null, REQUSE_ADDRESS);
			break;
		case R.id.enterprise_fbtn_orther:
			String epname = enterprise_epname_edit.getText().toString();
			String phone = enterprise_phone_edit.getText().toString();
			String yingyezhizhao = enterprise_yingyezhizhao_edit.getText().toString();
			String name = enterprise_name_edit.getText().toString();
			String fuzephone = enterprise_fuzephone_edit.getText().toString();
			String xiangxisdress = enterprise_xiangxisdress_edit.getText().toString();
			String shengshi = xindai3_adress_tv.getText().toString();
			// Splits on either an ASCII or a full-width comma and needs at least four parts:
			// borrower type, amount, term, max number. For example "2,50000,3,10" gives
			// split[0]="2" through split[3]="10".
			String[] split = xindai.split(",|，");
			if (epname.equals("")||phone.equals("")||yingyezhizhao.equals("")||name.equals("")||fuzephone.equals("")||xiangxisdress.equals("")
					||shengshi.equals("请选择省、市、区")) {
				ToastUtils.show(this, "请完善各项信息");
			}else{
				// Region and street are joined with no separator, e.g. "广东省广州市天河区" + "某路1号".
				String company_address=shengshi+xiangxisdress;
				showProgressDialog();
				// The four split values go first, then fourteen empty strings fill the slots this
				// enterprise path doesn't use, then the company fields. The order must match
				// Creditapply.creditApply's parameter order.
				creditapply.creditApply(split[0], split[1], split[2],split[3], "", "", "", "", "", "", "", "", "", "", "",
						"", "", "",epname, company_address, phone,yingyezhizhao, name, fuzephone, this);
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
		     // Acts only when the result carries flag100. The chosen region is then read from the
		     // "test" preferences under "shengShiQuString" rather than from the intent.
		     if(data!=null&&data.getBooleanExtra("flag100", false)){
			  SharedPreferences sp=getSharedPreferences("test", MODE_PRIVATE);
		      String shengShiQuString = sp.getString("shengShiQuString", "");
		      xindai3_adress_tv.setText(shengShiQuString);
		     }
		  break;
			default:
				break;
			}
		}
		
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);		
		
		// Moves on to Xindai6Activity after the base handling, whatever jsonStr contains.
		startActivity(Xindai6Activity.class, null);
	}
}
