/*
 * Runs the last registration step: it shows extra fields, gathers picked image files, requires the
 * xieyi toggle and then submits everything through MemberCenter.register. The xinxi string from
 * Register2Activity is split back into its parts only at submit time. When yonghu is "1", the
 * field hints change and the zhizhao field is shown. Image files arrive through onActivityResult
 * into list and are deleted when the activity is destroyed.
 */
package com.example.gartevex;

import android.content.Intent;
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
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberCenter;
import com.milatec.frame.view.AddImageGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Register3Activity extends BaseAty implements View.OnClickListener {
	private FButton register3_zhuce;
	private ImageView register3_img_back;
	private TextView register3_tv_xieyi,register3_tv_tishi;
	private AddImageGridView gridview;
	private List<File> list;
    private EditText register3_et_dizhi,register3_et_name,register3_et_shenfenzheng,register3_et_zhizhao;
    private AddImageGridView gridView;
	/**
	 * Shows the "message" string from a message's bundle as a toast; messages whose what is not 0
	 * are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String message = msg.getData().getString("message");
				Toast.makeText(Register3Activity.this, message + "", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private String xinxi;
	private String yonghu;
	
	private static String url = "http://market.example/index.php/Api/RegisterLogin/register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent intent = getIntent();
		yonghu = intent.getStringExtra("yonghu");
		xinxi = intent.getStringExtra("xinxi");
		
		register3_img_back = (ImageView) findViewById(R.id.register3_img_back);
		register3_tv_xieyi = (TextView) findViewById(R.id.register3_tv_xieyi);
		register3_tv_tishi = (TextView) findViewById(R.id.register3_tv_tishi);
		gridview = (AddImageGridView) findViewById(R.id.gridview);
		
		register3_et_dizhi = (EditText) findViewById(R.id.register3_et_dizhi);
		register3_et_name = (EditText) findViewById(R.id.register3_et_name);
		register3_et_shenfenzheng = (EditText) findViewById(R.id.register3_et_shenfenzheng);
		register3_et_zhizhao = (EditText) findViewById(R.id.register3_et_zhizhao);
		
		register3_zhuce = (FButton) findViewById(R.id.register3_zhuce);
		register3_zhuce.setOnClickListener(this);
		register3_img_back.setOnClickListener(this);
		register3_tv_xieyi.setOnClickListener(this);
		// A yonghu of "1" switches the fields to the alternate hints and makes the zhizhao field
		// visible; any other value keeps the layout defaults.
		if(yonghu.equals("1")){
			register3_et_name.setHint("公司名称");
			register3_et_dizhi.setHint("公司地址");
			register3_et_shenfenzheng.setHint("负责人姓名");
			register3_et_zhizhao.setVisibility(View.VISIBLE);
			register3_tv_tishi.setText("请上传企业营业照照片");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register3_img_back:
			finish();
			return;
		case R.id.register3_zhuce:
			// The submit button reaches the code after the switch only when xieyiChecked is 1.
			// Every other case returns, so only this path submits.
			if (xieyiChecked == 0) {
				Toast.makeText(this, "您尚未同意该条款", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.register3_tv_xieyi:
			// Toggles the xieyi check between 0 and 1, swapping the icon; bounds are set so
			// setCompoundDrawables can draw it.
			if (xieyiChecked == 1) {
				Drawable nav_up = getResources().getDrawable(R.drawable.nopass2);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register3_tv_xieyi.setCompoundDrawables(nav_up, null, null,
						null);
				xieyiChecked = 0;
				return;
			}
			if (xieyiChecked == 0) {
				Drawable nav_up = getResources().getDrawable(R.drawable.rememberpass2);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register3_tv_xieyi.setCompoundDrawables(nav_up, null, null,
						null);
				xieyiChecked = 1;

			}

			return;
		default:
			return;
		}

		showProgressDialog();
		
		// Splits on both the ASCII and the full-width comma. Following Register2Activity's order,
		// the parts are 0 name, 1 pass1, 2 pass2, 3 qq, 4 phone, 5 id and 6 verify.
		String[] split = xinxi.split(",|，");		
		MemberCenter memberCenter = new MemberCenter();
		// Passes phone (4) and id (5) before qq (3), together with the collected image files and
		// this activity as the reply listener.
		memberCenter.register("1",split[0],split[1],split[2], split[4], split[5], split[3],"1",split[6],list,yonghu,this);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_register3;
	}

	@Override
	protected void initialized() {
		// The list must exist before onActivityResult adds to it or onDestroy walks it.
		list = new ArrayList<File>();

	}

	@Override
	protected void requestData() {

	}

	/**
	 * 0 means the xieyi item is unchecked, 1 means checked.
	 */
	int xieyiChecked = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the picked image files from disk once the screen is gone.
		for (File file : list) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with AddImageGridView's request code and non-null data adds a
		// file; the grid then redraws the whole list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AddImageGridView.REQUEST_CODE:
				if (null != data) {
					list.add((File) data.getSerializableExtra("file"));
					gridview.getAdapter().display(list);
				}
				break;
			}
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Shows the whole parsed map as a toast when it has entries, then hands the reply on to
		// the base class.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			Toast.makeText(this, map.toString(), Toast.LENGTH_SHORT).show();
		}
		super.onComplete(requestUrl, jsonStr);
	}

}
