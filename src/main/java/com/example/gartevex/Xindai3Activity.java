/*
 * Collects the loan amount, repayment term and a max-number field, then forwards them with the
 * borrower type as one comma-joined "xindai" string. initialized copies the type from
 * XindaiActivity.ca_type. The radio group keeps qixian current. The submit click builds the string
 * and routes to the personal or enterprise details screen.
 */
package com.example.gartevex;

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

public class Xindai3Activity extends BaseAty implements RadioGroup.OnCheckedChangeListener{
@ViewInject(R.id.xindai3_img_back)public ImageView xindai3_img_back;//返回按钮
@ViewInject(R.id.xindai3_fbtn_orther)public FButton xindai3_fbtn_orther;//下一步
@ViewInject(R.id.xindai3_daikuanshu_edit)public EditText xindai3_daikuanshu_edit;//贷款数
@ViewInject(R.id.xindai3_qixian_tv)public TextView xindai3_qixian_tv;//期限
@ViewInject(R.id.xindai3_yincang)public LinearLayout xindai3_yincang;//隐藏布局
@ViewInject(R.id.xindai3_maxnumber_ed)public EditText xindai3_maxnumber_ed;
@ViewInject(R.id.xindai2_rg)public RadioGroup xindai2_rg;
		/**
		 * Defaults to "1", so submitting without touching the radio group sends term 1.
		 * radioButton1 to radioButton4 map to "1" to "4".
		 */
		private String qixian="1";
		private String ca_type;//借款人身份
		/**
		 * Visibility toggle for xindai3_yincang. It starts at 1, so the first tap on the term
		 * label shows the block.
		 */
		private int dianji=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xindai3;
	}
	@Override
	protected void initialized() {
	// Copied once here, so later changes to the static field are not seen on this screen.
	ca_type = XindaiActivity.ca_type;
	xindai2_rg.setOnCheckedChangeListener(this);
	}
	@Override
	protected void requestData() {
	}
	@Override
	@OnClick({R.id.xindai3_img_back,R.id.xindai3_qixian_tv,R.id.xindai3_fbtn_orther})
	public void onClick(View v){
	super.onClick(v);
		switch (v.getId()) {
		case R.id.xindai3_img_back:	
			finish();			
			break;
		case R.id.xindai3_qixian_tv:
			if (dianji==0) {
				xindai3_yincang.setVisibility(View.GONE);
				dianji=1;
			}else{
				xindai3_yincang.setVisibility(View.VISIBLE);
				dianji=0;
			}			
			break;
		case R.id.xindai3_fbtn_orther:
			String daikuanshu = xindai3_daikuanshu_edit.getText().toString();
			String maxnumber = xindai3_maxnumber_ed.getText().toString();
			if (daikuanshu.equals("")||maxnumber.equals("")) {
				ToastUtils.show(this, "请完善各信息");
			}else{
				// The field order is what the next screens rely on. XinEnterpriseActivity reads
				// parts 0 to 3, and Xindai4Activity appends to the string. For example type "1",
				// amount "50000", term "3" and max "10" give "1,50000,3,10".
				String xindai=ca_type+","+daikuanshu+","+qixian+","+maxnumber;
				Bundle bundle=new Bundle();
				bundle.putString("xindai", xindai);
				
				// Type "1" is the personal path. Any other value goes to the enterprise form.
				if (ca_type.equals("1")) {
					startActivity(Xindai4Activity.class, bundle);//个人信贷
				}else{
					                            //企业信贷
					startActivity(XinEnterpriseActivity.class,bundle);
				}
			}						
			break;
		default:
			break;
		}		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			qixian="1";
			break;
		case R.id.radioButton2:
			qixian="2";
			break;
		case R.id.radioButton3:
			qixian="3";
			break;
		case R.id.radioButton4:
			qixian="4";
			break;
		// Other ids leave qixian unchanged.
		default:
			break;
		}
	}
}
