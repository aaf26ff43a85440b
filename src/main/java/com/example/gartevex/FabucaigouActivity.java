/*
 * Form for publishing a purchase request. Tapping a selector either opens a fixed local choice
 * list or sends a GET request through the inner MemberFaBuCaiGou class. All server replies come
 * back to the single onComplete, which uses id_king, set just before each request, to decide how
 * to parse the reply. The user's picks are kept in string fields as server ids or codes, and the
 * address comes back from Address5Activity through shared preferences. The publish button posts
 * every field to the need endpoint and closes the screen when the reply's flag is "success".
 */
package com.example.gartevex;

import android.app.AlertDialog;
import android.content.Context;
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
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;
import com.wwj.datetimepicker.DateTimePickDialogUtil;

import java.util.List;
import java.util.Map;

//发布采购
public class FabucaigouActivity extends BaseAty implements View.OnClickListener,
		AdapterView.OnItemClickListener, PagingListView.Pagingable {
	@ViewInject(R.id.fabu1_et_name)
	public EditText fabu1_et_titlename;
	@ViewInject(R.id.fabu1_fb_go)
	public FButton fabu1_fb_go;
	@ViewInject(R.id.fabu1_img_back)
	public ImageView fabu1_img_back;
	@ViewInject(R.id.fabu1_tv_sort)
	public TextView fabu1_tv_sort;
	@ViewInject(R.id.fabu1_tv_unit_id)
	public TextView fabu1_tv_unit_id;
	@ViewInject(R.id.fabu1_tv_end_date)
	public TextView fabu1_tv_end_date;
	@ViewInject(R.id.fabu1_tv_address)
	public TextView fabu1_tv_address;
	@ViewInject(R.id.fabu1_tv_way)
	public TextView fabu1_tv_way;
	@ViewInject(R.id.fabu1_tv_Business)
	public TextView fabu1_tv_Business;
	@ViewInject(R.id.fabu1_tv_invoice)
	public TextView fabu1_tv_invoice;
	@ViewInject(R.id.fabu1_et_Businesst)
	public EditText fabu1_et_Businesst;
	@ViewInject(R.id.fabu1_et_detail)
	public EditText fabu1_et_detail;

	@ViewInject(R.id.fabu1_et_titlename)
	public EditText fabu1_et_name;
	@ViewInject(R.id.fabu1_et_money)
	public EditText fabu1_et_money;
	@ViewInject(R.id.fabu1_et_number)
	public EditText fabu1_et_number;

	/**
	 * Ids and codes chosen through the dialogs or the address screen. Each stays null until its
	 * selector is used, and addNeed sends whatever each holds.
	 */
	private String cate_one1;
	private String unit_id;
	private String end_time;
	private String p_province;
	private String p_city;
	private String p_district;
	private String deal_type;
	private String receipt_type;

	/**
	 * area_id picked from the getFirstArea list. addNeed sends it as the "province" parameter.
	 */
	private String Business;
	private AlertDialog dialog;
	/**
	 * Last parsed server list. The dialog callbacks index into it when tapped, so a pick always
	 * pairs with the most recent reply.
	 */
	List<Map<String, String>> list;
	private String[] cates;
	/**
	 * Tag for the request in flight: "sort", "unit_id", "Business" or "GOGOGO". onComplete
	 * dereferences it, so it has to be set before any request that reports here.
	 */
	private String id_king;
	private int pos;

	/**
	 * cates1/cates2 and cates3/cates4 are parallel arrays, a label and its code at the same index.
	 * Example: picking "在线支付" (index 1) sets deal_type to "2", and "增值税发票" (index 2) sets
	 * receipt_type to "3".
	 */
	private String[] cates1 = { "货到付款", "在线支付" };
	private String[] cates2 = { "1", "2" };
	private String[] cates3 = { "无需发票", "普通发票", "增值税发票" };
	private String[] cates4 = { "1", "2", "3" };
	/**
	 * Request code matched in onActivityResult to recognise the address screen's reply.
	 */
	private final int REQUSE_ADDRESS = 564;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		fabu1_fb_go.setOnClickListener(this);
		fabu1_img_back.setOnClickListener(this);
		fabu1_tv_sort.setOnClickListener(this);
		fabu1_tv_unit_id.setOnClickListener(this);
		fabu1_tv_end_date.setOnClickListener(this);
		fabu1_tv_address.setOnClickListener(this);
		fabu1_tv_way.setOnClickListener(this);
		fabu1_tv_invoice.setOnClickListener(this);
		fabu1_tv_Business.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh helper is built on each click. It is an inner class, so it reads this activity's
		// views and fields directly.
		MemberFaBuCaiGou memberFaBuCaiGou = new MemberFaBuCaiGou();
		switch (v.getId()) {
		case R.id.fabu1_img_back:
			finish();
			break;
		case R.id.fabu1_tv_sort:
			id_king = "sort";
			memberFaBuCaiGou.getFirstCate("", FabucaigouActivity.this);
			break;
		case R.id.fabu1_tv_unit_id:
			id_king = "unit_id";
			memberFaBuCaiGou.unitList("", FabucaigouActivity.this);

			break;
		case R.id.fabu1_tv_end_date:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					FabucaigouActivity.this);

			// addNeed later reads the end time back from this TextView's text rather than from a
			// separate field.
			dateTimePicKDialog.dateTimePicKDialog(fabu1_tv_end_date);

			break;
		case R.id.fabu1_tv_address:

			startActivityForResult(Address5Activity.class, null, REQUSE_ADDRESS);

			break;

		case R.id.fabu1_tv_way:

			showItemsDialog("", cates1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu1_tv_way.setText(cates1[which]);
					deal_type = cates2[which];
					System.out.println("我点去货到付款或者在线支付，它ID为：：：："
							+ deal_type);
				}
			});
			break;
		case R.id.fabu1_tv_invoice:
			// The same log text as the payment dialog is reused here, and it prints deal_type, not
			// the chosen receipt_type.
			showItemsDialog("", cates3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu1_tv_invoice.setText(cates3[which]);
					receipt_type = cates4[which];
					System.out.println("我点去货到付款或者在线支付，它ID为：：：："
							+ deal_type);
				}
			});

			break;

		case R.id.fabu1_tv_Business:

			id_king = "Business";
			memberFaBuCaiGou.getFirstArea("", FabucaigouActivity.this);
			break;

		case R.id.fabu1_fb_go:
			id_king = "GOGOGO";
			memberFaBuCaiGou.addNeed(FabucaigouActivity.this);

			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUSE_ADDRESS:

				if (data != null) {
					// The address is not carried in the result intent. When flag4 is true, it is
					// read from the "test" preferences, with each missing key defaulting to an
					// empty string.
					if (data.getBooleanExtra("flag4", false)) {
						SharedPreferences sp = getSharedPreferences("test",
								Context.MODE_PRIVATE);
						p_province = sp.getString("province", "");
						p_city = sp.getString("city", "");
						p_district = sp.getString("district", "");
						String tv_address = sp.getString("shengShiQuString", "");
						fabu1_tv_address.setText(tv_address);
					}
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

	@Override
	public void onLoadMoreItems() {

	}

	@Override
	protected int getLayoutResId() {

		return R.layout.fabucaigou;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Every reply is parsed as a list of maps first, even the publish reply, which is then
		// parsed again as a single map in the GOGOGO branch.
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);

		// Each list branch builds the dialog labels from one key ("cate_name", "unit_name" or
		// "area_name") and, on tap, takes the id from the same index of list ("id" or "area_id").
		if (this.id_king.equals("sort")) {
			cates = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cates[i] = list.get(i).get("cate_name");
			}

			showItemsDialog("", cates, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu1_tv_sort.setText(cates[which]);
					cate_one1 = list.get(which).get("id");
				}
			});
		} else if (id_king.equals("unit_id")) {
			cates = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cates[i] = list.get(i).get("unit_name");
			}

			showItemsDialog("", cates, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu1_tv_unit_id.setText(cates[which]);
					unit_id = list.get(which).get("id");
				}
			});
		} else if (id_king.equals("Business")) {
			cates = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				cates[i] = list.get(i).get("area_name");
			}

			showItemsDialog("", cates, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fabu1_tv_Business.setText(cates[which]);
					Business = list.get(which).get("area_id");
				}
			});
		} else if (id_king.equals("GOGOGO")) {
			ToastUtils.show(
					FabucaigouActivity.this,
					JSONUtils.parseKeyAndValueToMap(jsonStr).get(
							"flag"));
			// The screen closes only when the flag is exactly "success". For any other flag the
			// toast shows it and the form stays open for another try.
			if (JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag").equals("success")) {
				this.finish();
			}
		}
		System.out.println("cates________________" + cates);
		// The base class handler runs only after the reply has been dispatched here.
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		// Errors only show the "flag" entry. id_king keeps its value, so the next reply is parsed
		// the same way.
		ToastUtils.show(FabucaigouActivity.this, error.get("flag"));
	}

	// 写发布采购的内部类
	public class MemberFaBuCaiGou {
		/**
		 * Each lookup sends a GET with an empty "id" query parameter. The databasetable argument
		 * is not used by these lookups.
		 */
		public void getFirstCate(String databasetable,
				ApiListener apilistener) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", "");
			new ApiTool()
					.getApi("http://shop.example/index.php/Api/Category/getFirstCate",
							params, apilistener);
		}

		public void unitList(String databasetable,
				ApiListener apilistener) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", "");
			new ApiTool()
					.getApi("http://shop.example/index.php/Api/Supply/unitList",
							params, apilistener);
		}

		public void getFirstArea(String databasetable,
				ApiListener apilistener) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", "");
			new ApiTool()
					.getApi("http://shop.example/index.php/Api/Areas/getFirstArea",
							params, apilistener);
		}

		/**
		 * Builds the POST body from the form at the moment of the call. Text fields are trimmed,
		 * and userid comes from the "test" preferences, defaulting to an empty string.
		 */
		public void addNeed(ApiListener apilistener) {
			RequestParams params = new RequestParams();

			SharedPreferences sp = getSharedPreferences("test",
					Context.MODE_PRIVATE);
			String userid = sp.getString("id", "");
			String title = fabu1_et_titlename.getText().toString().trim();
			// The category label shown on screen is sent as shop_name, while cate_one carries its
			// id.
			String shop_name = fabu1_tv_sort.getText().toString().trim();
			String cate_one = cate_one1;
			String money = fabu1_et_money.getText().toString().trim();
			String number = fabu1_et_number.getText().toString().trim();
			// Note the pairing: "detail" is read from fabu1_et_Businesst, and "area" from
			// fabu1_et_detail.
			String detail = fabu1_et_Businesst.getText().toString().trim();
			String area = fabu1_et_detail.getText().toString().trim();
			end_time = fabu1_tv_end_date.getText().toString().trim();

			params.addBodyParameter("userid", userid);
			params.addBodyParameter("title", title);
			params.addBodyParameter("shop_name", shop_name);
			params.addBodyParameter("cate_one", cate_one);
			params.addBodyParameter("money", money);
			params.addBodyParameter("number", number);
			params.addBodyParameter("unit_id", unit_id);
			params.addBodyParameter("end_time", end_time);
			params.addBodyParameter("province", Business);
			params.addBodyParameter("p_province", p_province);
			params.addBodyParameter("p_city", p_city);
			params.addBodyParameter("p_district", p_district);
			params.addBodyParameter("deal_type", deal_type);
			params.addBodyParameter("receipt_type", receipt_type);
			params.addBodyParameter("detail", detail);
			params.addBodyParameter("area", area);
			new ApiTool()
					.postApi("http://shop.example/index.php/Api/Need/addNeed",
							params, apilistener);
		}
	}
}
