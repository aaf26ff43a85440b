/*
 * Collects two contact people, a relative and one other person, for a credit application and sends
 * it with data gathered on earlier screens. initialized reads a comma-separated "xindai" extra
 * from the launching intent. On submit that string is split and each piece is URI-decoded, and the
 * first twelve pieces are passed in order to creditApply. They are followed by the six contact
 * fields and six empty strings. Any reply in onComplete opens Xindai6Activity.
 */
package com.example.gartevex;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Creditapply;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Xindai5Activity extends BaseAty {
	private Creditapply creditapply;

	@ViewInject(R.id.xindai5_img_back)
	public ImageView xindai5_img_back;
	@ViewInject(R.id.xindai5_fbtn_orther)
	public FButton xindai5_fbtn_orther;

	@ViewInject(R.id.xindai5_qinshuname_edit)
	public EditText xindai5_qinshuname_edit;//亲属姓名
	@ViewInject(R.id.xindai5_qinguanxi_edit)
	public EditText xindai5_qinguanxi_edit;//与您关系
	@ViewInject(R.id.xindai5_qindianhua)
	public EditText xindai5_qindianhua;//亲属电话
	@ViewInject(R.id.other_name)
	public EditText other_name;//其他姓名
	@ViewInject(R.id.other_guanxi)
	public EditText other_guanxi;//与您关系
	@ViewInject(R.id.other_dianhua)
	public EditText other_dianhua;//其他电话

	private String xindai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xindai5;
	}

	@Override
	protected void initialized() {
		// The extra must be present and hold at least twelve comma-separated values, because
		// submit indexes split[0] through split[11].
		xindai = getIntent().getStringExtra("xindai");// 得到信贷数据
		System.out.println(xindai+"--------xindai");
		creditapply = new Creditapply();
	}

	@Override
	protected void requestData() {
	}

	@Override
	@OnClick({ R.id.xindai5_img_back, R.id.xindai5_fbtn_orther })
	public void onClick(View v) {
		super.onClick(v);
		String qinshuname;
		String qinguanxi;
		String qindianhua;
		String other_name1;
		String other_guanxi1;
		String other_dianhua1;
		switch (v.getId()) {
		case R.id.xindai5_img_back:
			finish();
			break;
		case R.id.xindai5_fbtn_orther://其他信息下一步
			qinshuname=xindai5_qinshuname_edit.getText().toString();//亲属姓名
			qinguanxi=xindai5_qinguanxi_edit.getText().toString();//与您关系
			qindianhua=xindai5_qindianhua.getText().toString();//亲属电话
			other_name1=other_name.getText().toString();//其他姓名
			other_guanxi1=other_guanxi.getText().toString();//与您关系
			other_dianhua1=other_dianhua.getText().toString();//其他电话
			String[] split = xindai.split(",");
			for (int i = 0; i < split.length; i++) {
				// Uri.decode undoes percent-encoding in each piece, for example "a%20b" becomes "a
				// b".
				split[i] = Uri.decode(split[i]);
			}

			// All six contact fields must be non-empty; there is no trim, so a field holding only
			// spaces counts as filled.
			if(qindianhua.equals("")||qinguanxi.equals("")||qinshuname.equals("")||other_name1.equals("")||other_guanxi1.equals("")||other_dianhua1.equals("")){
				ToastUtils.show(this, "请完善各项信息");
			}else {
				showProgressDialog();
				// The six trailing empty strings fill the remaining parameters of creditApply.
				creditapply.creditApply(split[0], split[1], split[2], split[3], split[4], split[5], split[6], split[7],split[8],split[9],split[10],split[11],qinshuname,qinguanxi,qindianhua,other_name1,other_guanxi1,other_dianhua1,"","","","","","",this);
			}

			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The reply body is not checked here, so any completed request moves on to the final
		// screen.
		startActivity(Xindai6Activity.class, null);
	}
}
