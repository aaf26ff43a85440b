/*
 * Builds and submits a supply listing from a form screen. Category, minimum-order, address and
 * image picks come back through onActivityResult and shared preferences, while unit and payment
 * type are chosen from dialogs. Both server requests report to this activity's onComplete, and the
 * id_king tag decides how the reply is handled. addSupply gathers the form text, the stored
 * preference values and the picked fields into one multipart POST. Picked image files are deleted
 * when the screen is destroyed.
 */
package com.example.gartevex;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.view.AddImageGridView;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.wwj.datetimepicker.DateTimePickDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FabugongyingActivity extends BaseAty implements View.OnClickListener, AdapterView.OnItemClickListener,PagingListView.Pagingable {

	@ViewInject(R.id.fabu2_img_back)
	public ImageView fabu2_img_back;
	@ViewInject(R.id.fabu2_tv_cate)
	public TextView fabu2_tv_cate;
	@ViewInject(R.id.fabu2_tv_shop_json)
	public TextView fabu2_tv_shop_json;
	@ViewInject(R.id.fabu2_tv_unit_id)
	public TextView fabu2_tv_unit_id;
	@ViewInject(R.id.fabu2_tv_pay_type)
	public TextView fabu2_tv_pay_type;
	@ViewInject(R.id.fabu2_tv_address)
	public TextView fabu2_tv_address;
	@ViewInject(R.id.fabu2_tv_end_time)
	public TextView fabu2_tv_end_time;
	@ViewInject(R.id.fabu2_fb_go)
	public FButton fabu2_fb_go;
	private AddImageGridView gongying_gridview;
	@ViewInject(R.id.fabu2_et_name)
	public EditText fabu2_et_name;
	@ViewInject(R.id.fabu2_et_stock)
	public EditText fabu2_et_stock;
	@ViewInject(R.id.fabu2_et_area)
	public EditText fabu2_et_area;
	@ViewInject(R.id.fabu2_et_detail)
	public EditText fabu2_et_detail;

	private List<File> listImage;
	List<Map<String, String>> list;
	private String id_king = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid is looked up by hand because it has no ViewInject annotation, unlike the fields
		// the listeners below are attached to.
		gongying_gridview = (AddImageGridView) findViewById(R.id.gongying_gridview);

		fabu2_img_back.setOnClickListener(this);
		fabu2_tv_cate.setOnClickListener(this);
		fabu2_tv_unit_id.setOnClickListener(this);
		fabu2_tv_shop_json.setOnClickListener(this);
		fabu2_tv_address.setOnClickListener(this);
		fabu2_tv_pay_type.setOnClickListener(this);
		fabu2_tv_end_time.setOnClickListener(this);
		fabu2_fb_go.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fabugongying;
	}

	@Override
	protected void initialized() {
		listImage = new ArrayList<File>();
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onClick(View v) {
		// A fresh request helper is built on every click. It holds no state, so only the method
		// called on it matters.
		MemberFaBuGongYing memberFaBuGongYing = new MemberFaBuGongYing();
		switch (v.getId()) {
		case R.id.fabu2_img_back:
			finish();
			break;
		// The category, minimum-order and address screens all share REQUSE_ADDRESS.
		// onActivityResult then tells their results apart by the boolean extra each one sets.
		case R.id.fabu2_tv_cate:
			startActivityForResult(GongYingLeiBieActivity.class, null, REQUSE_ADDRESS);
			break;
		case R.id.fabu2_tv_unit_id:
			// Set before the request so that the shared onComplete treats the reply as the unit
			// list. If a submit is clicked before that reply arrives, the tag is overwritten and
			// the reply is read as a submit result.
			id_king = "unit_id";
			memberFaBuGongYing.unitList("", this);
			break;
		case R.id.fabu2_tv_shop_json:
			startActivityForResult(QipiliangActivity.class, null, REQUSE_ADDRESS);
			break;
		case R.id.fabu2_tv_address:
			startActivityForResult(Address5Activity.class, null, REQUSE_ADDRESS);
			break;
		// cates1 (labels) and cates2 (codes) are parallel arrays indexed by the chosen row. For
		// example, picking row 1 shows the second label and sets pay_type to "2".
		case R.id.fabu2_tv_pay_type:
			showItemsDialog("", cates1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu2_tv_pay_type.setText(cates1[which]);
					pay_type = cates2[which];
				}
			});
			break;
		case R.id.fabu2_tv_end_time:
			// The picker is handed the TextView itself. addSupply later reads end_time back from
			// that view's text, so whatever the view shows is what gets sent.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this);
			dateTimePicKDialog.dateTimePicKDialog(fabu2_tv_end_time);
			break;		
		case R.id.fabu2_fb_go:
			id_king = "GOGOGO";
			memberFaBuGongYing.addSupply(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Request helpers that pass their ApiListener straight to ApiTool. The activity passes itself,
	 * so every reply lands in onComplete or onError.
	 */
	public class MemberFaBuGongYing {
		public void unitList(String id, ApiListener apiListener) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", "");
			ApiTool apiTool = new ApiTool();
			apiTool.getApi("http://api.shop.example/index.php/Api/Supply/unitList", params,
					apiListener);
		}

		/**
		 * Preference values are read at submit time, so they reflect whatever the category and
		 * minimum-order screens last stored. unit_id, pay_type, province, city and district stay
		 * null until the matching dialog or screen has set them. Text fields are trimmed before
		 * sending.
		 */
		public void addSupply(ApiListener apiListener) {
			RequestParams params = new RequestParams();
			SharedPreferences mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
			String m_id = mySharedPreferences.getString("id", "");
			String shop_json = mySharedPreferences.getString("shop_json", "");
			String cate_one = mySharedPreferences.getString("cate_one", "");
			String cate_two = mySharedPreferences.getString("cate_two", "");
			String cate_three = mySharedPreferences.getString("cate_three", "");
			String name = fabu2_et_name.getText().toString().trim();
			String stock = fabu2_et_stock.getText().toString().trim();
			String area = fabu2_et_area.getText().toString().trim();
			String detail = fabu2_et_detail.getText().toString().trim();
			end_time = fabu2_tv_end_time.getText().toString().trim();
			
			params.addBodyParameter("m_id", m_id);
			params.addBodyParameter("name", name);
			params.addBodyParameter("stock", stock);
			params.addBodyParameter("unit_id", unit_id);
			System.out.println("pay_type---------------" + pay_type);
			params.addBodyParameter("pay_type", pay_type);
			params.addBodyParameter("province", province);
			params.addBodyParameter("city", city);
			params.addBodyParameter("district", district);
			params.addBodyParameter("area", area);
			params.addBodyParameter("end_time", end_time);
			params.addBodyParameter("detail", detail);
			
			params.addBodyParameter("cate_one", cate_one);
			System.out.println("jA---------------" + shop_json);
			params.addBodyParameter("shop_json", shop_json);
			params.addBodyParameter("cate_two", cate_two);
			params.addBodyParameter("cate_three", cate_three);
			
			// Each picked image becomes a numbered part in list order. Three images give pic0,
			// pic1 and pic2, and an empty list adds no image parts.
			for (int i = 0; i < listImage.size(); i++) {
				params.addBodyParameter("pic"+i, listImage.get(i));
			}
			
			ApiTool apiTool = new ApiTool();
			apiTool.postApi("http://api.shop.example/index.php/Api/Supply/addSupply", params,
					apiListener);

		}
	}

	/**
	 * The picked image files are treated as owned by this screen and removed once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (File file : listImage) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	private String[] cates;
	private String unit_id;
	private String pay_type;
	private String[] cates1 = {"货到付款","在线支付"};
	private String[] cates2 = {"1","2"};
	private String end_time;
	/**
	 * A shared request code. Because it is a final field with a constant initialiser, it can serve
	 * as a switch case label.
	 */
	private final int REQUSE_ADDRESS = 564;
	private String province;
	private String city;
	private String district;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; cancelled or failed child screens leave the form
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSE_ADDRESS:
				if (data != null) {
					SharedPreferences mySharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
					// The flags are checked in order, so only the first true one takes effect.
					// flag5 marks an address result, flag marks minimum-order data and flag10
					// marks a category result. Each branch reads the values the child screen
					// stored in the "test" preferences.
					if (data.getBooleanExtra("flag5", false)) {
						province = mySharedPreferences.getString("province", "");
						city = mySharedPreferences.getString("city", "");
						district = mySharedPreferences.getString("district", "");
						String tv_address = mySharedPreferences.getString("shengShiQuString","");
						fabu2_tv_address.setText(tv_address);
					}else if (data.getBooleanExtra("flag", false)) {
						fabu2_tv_shop_json.setText("已填写起批量");
					}
					else if (data.getBooleanExtra("flag10", false)) {
						String gongyingnameString = mySharedPreferences.getString("gongyingnameString","");
						fabu2_tv_cate.setText(gongyingnameString);
					}
					
				}
				break;
			case AddImageGridView.REQUEST_CODE:
				if (data != null) {
					// The new file is appended and the grid is redrawn with the whole list. That
					// same list is what addSupply uploads and onDestroy deletes.
					listImage.add((File) data.getSerializableExtra("file"));
					gongying_gridview.getAdapter().display(listImage);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(Map<String, String> error) {
		ToastUtils.show(this, error.get("message"));
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Every reply is parsed as a list of maps and stored in list, replacing any earlier
		// result.
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		
		if (id_king.equals("unit_id")) {
			// 单位dialog
			cates = new String[list.size()];
			// cates is filled in the same order as list, so a dialog row index also picks the
			// matching map. For example, row 2 shows list[2]'s unit_name and stores list[2]'s id
			// as unit_id.
			for (int i = 0; i < list.size(); i++) {
				cates[i] = list.get(i).get("unit_name");
			}
			showItemsDialog("", cates, new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu2_tv_unit_id.setText(cates[which]);
					unit_id = list.get(which).get("id");
					}
				});
		} else if (id_king.equals("GOGOGO")) {
			// A submit reply shows its message and closes the form only when flag equals
			// "success"; otherwise the form stays open for another try.
			ToastUtils.show(this, JSONUtils.parseKeyAndValueToMap(jsonStr).get(
					"message"));
			if (JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag").equals(
					"success")) {
				finish();
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onLoadMoreItems() {
		
	}
}
