/*
 * Lets the user rate and comment on an order line and attach photos. requestData asks the server
 * for the order's page data, and onComplete fills the header views and keeps the ids that the
 * later submit call sends back. The radio group sets the score, onActivityResult collects picked
 * image files into list, and the submit button posts the text, score, ids and files through
 * AddCommentGoods. Both requests report back to onComplete, which tells them apart by the request
 * URL. The collected files are deleted when the activity is destroyed.
 */
package com.example.gartevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.AddCommentGoods;
import com.example.liul.http.addCommentPage;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.view.AddImageGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//用户端订单评论
public class EvaluateActivity extends BaseAty implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private AddCommentGoods addCommentGoods;
	private addCommentPage addCommentPage;

	/**
	 * Mode flag read from the intent; it controls whether the image grid is shown and which type
	 * value is sent on submit.
	 */
	private String stye1;

	private TextView evaluate_back;
	@ViewInject(R.id.evaluate_et_nneirong)
	public EditText evaluate_et_nneirong;
	@ViewInject(R.id.evaluate_fbtn_pinglun)
	public FButton evaluate_fbtn_pinglun;
	@ViewInject(R.id.evaluate_img)
	public ImageView evaluate_img;
	@ViewInject(R.id.evaluate_tv_jiage)
	public TextView evaluate_tv_jiage;
	@ViewInject(R.id.evaluate_tv_name)
	public TextView evaluate_tv_name;
	@ViewInject(R.id.evaluate_tv_number)
	public TextView evaluate_tv_number;
	@ViewInject(R.id.evaluate_tv_time)
	public TextView evaluate_tv_time;

	/**
	 * Score code sent with the comment, "1", "2" or "3". It starts at "1", so a submit without
	 * touching the radio group sends the same code as rb_haoping.
	 */
	private String g_scores = "1";
	@ViewInject(R.id.rg_evaluate)
	public RadioGroup rg_evaluate;

	/**
	 * These ids stay null until the addCommentPage response arrives in onComplete, and the submit
	 * call sends whatever they hold at that moment.
	 */
	private String dingdan_id;
	private String m_id;
	private String merchants_id;
	private String orderId;
	private String shop_id;
	private String type;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rg_evaluate.setOnCheckedChangeListener(this);
	}

	@Override
	@OnClick(2131362417)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate_back:
			this.finish();
			break;
		case R.id.evaluate_fbtn_pinglun:

			String neirong = evaluate_et_nneirong.getText().toString();
			showProgressDialog();
			// Example: stye1 "2" sends an empty type, while "1" or any other value sends type "1".
			if (stye1.equals("2")) {
				type = "";
			} else {
				type = "1";
			}
			// The activity is the callback, so the server's reply lands in onComplete's else
			// branch and its message is shown as a toast.
			addCommentGoods.addCommentGoods(dingdan_id, orderId, shop_id,
					g_scores, neirong, m_id, merchants_id, type, list, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its score code: rb_haoping gives "1", rb_zhongping "2",
		// rb_chaping "3". Any other id leaves the previous score unchanged.
		switch (checkedId) {
		case R.id.rb_haoping:
			g_scores = "1";
			break;
		case R.id.rb_zhongping:
			g_scores = "2";
			break;

		case R.id.rb_chaping:
			g_scores = "3";
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.person_evaluate_now;
	}

	@Override
	protected void initialized() {
		evaluate_back = (TextView) findViewById(R.id.evaluate_back);
		dingdan_id = getIntent().getStringExtra("dingdan_id");

		// With no extra, the mode falls back to "1", which shows the image grid and later submits
		// type "1".
		stye1 = getIntent().hasExtra("stye1") ? getIntent().getStringExtra("stye1") : "1";

		if (stye1.equals("1")) {
			addimg.setVisibility(View.VISIBLE);
		} else {
			addimg.setVisibility(View.GONE);

		}
		addCommentPage = new addCommentPage();
		addCommentGoods = new AddCommentGoods();
		// Must be created here, before any photo result or onDestroy, because both use this list
		// without checking it.
		list = new ArrayList<File>();
	}

	@Override
	protected void requestData() {

		showProgressContent();

		addCommentPage.commentPage(dingdan_id, this);

		imageLoader = new ImageLoader(this);

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		super.onComplete(requestUrl, jsonStr);

		// Only the page-data request has "addCommentPage" in its URL. The missing keys give null
		// from the map and are shown as the text "null".
		if (requestUrl.contains("addCommentPage")) {
			Map<String, String> map = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			m_id = map.get("m_id");
			merchants_id = map.get("merchants_id");
			orderId = map.get("orderId");
			shop_id = map.get("shop_id");
			evaluate_tv_number.setText("批发数量：" + map.get("shop_number")
					+ map.get("unit_name"));
			imageLoader.disPlay(evaluate_img, map.get("pic"));
			evaluate_tv_time.setText("截止日期" + map.get("end_time"));
			evaluate_tv_name.setText(map.get("shop_name"));
			evaluate_tv_jiage.setText("价格：" + map.get("price") + "元");
		} else {
			// Any other URL is taken to be the submit reply, and only its message field is shown.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			ToastUtils.show(this, map.get("message"));
		}

	}

	@ViewInject(R.id.addimg)
	public AddImageGridView addimg;
	/**
	 * Holds the picked image files in the order they were added. It is passed whole to the submit
	 * call and shown whole in the grid.
	 */
	private List<File> list;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 循环遍历删除
		for (File file : list) {
			if (file.exists())
				file.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case AddImageGridView.REQUEST_CODE:
				// Only a RESULT_OK reply to the grid's own request code with non-null data adds a
				// file. The whole list is then handed back to the grid's adapter so it redraws
				// every picked image.
				if (data != null) {
					list.add((File) data.getSerializableExtra("file"));
					addimg.getAdapter().display(list);
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

	}
}
