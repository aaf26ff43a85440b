/*
 * Lists the quotes of the logged-in member. Role "1" loads them from putQuote and every other role
 * from getQuote, and the screen heading follows role "2". Myadapter draws the rows straight from
 * the list field. A header toggle switches state between 0 and 1 and rebuilds the adapter, which
 * swaps each row's action button for a delete icon. A row delete sets type and deletePosition
 * before calling MemberMyShouBaoJia.modifyDelete, and a buy-now click records dianji. Every reply
 * comes back to onComplete, which uses those fields to drop the matching row.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberbuyNowXun;
import com.example.liul.http.UrlMemberputQuote;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shoubaojia1Activity extends BaseAty implements View.OnClickListener {
	private TextView shouxunjia1_tv_back;

	private String id;

	private ListView baojia_lv;

	/**
	 * Quote rows keyed by field name. Each putQuote or getQuote reply replaces the whole list, and
	 * a delete or buy reply removes one row. Myadapter reads this field directly.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private UrlMemberputQuote urlMemberputQuote;
	private Myadapter myadapter;
	private MemberbuyNowXun memberbuyNowXun;
	/**
	 * Row position of the last buy-now click; the row at this position is removed when the
	 * buyNowXun reply arrives.
	 */
	private int dianji;
	private String role;
	private TextView shoubao_head;
	@ViewInject(R.id.shoubaojia_tv_bianji)
	TextView shoubaojia_tv_bianji;// 编辑框
	@ViewInject(R.id.shoubaojia_seek)
	ImageView shoubaojia_seek;// 搜索框

	/**
	 * 0 is the normal view and 1 is edit mode, in which every row shows a delete icon instead of
	 * its action button.
	 */
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@OnClick(value = { R.id.shouxunjia1_tv_back, R.id.shoubaojia_tv_bianji,
			R.id.shoubaojia_seek })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouxunjia1_tv_back:
			finish();
			break;
		case R.id.shoubaojia_tv_bianji:
			if (state == 1) {
				shoubaojia_tv_bianji.setText("编辑");
				state = 0;
			} else {
				shoubaojia_tv_bianji.setText("完成");
				state = 1;
			}
			// A fresh adapter rebinds every visible row, so getView applies the new state value to
			// each of them.
			myadapter = new Myadapter();
			baojia_lv.setAdapter(myadapter);
			break;
		case R.id.shoubaojia_seek:
			Intent intent = new Intent(this, SousuoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_code", "5");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shoubaojia1;
	}

	@Override
	protected void initialized() {
		getIntent();
		SharedPreferences shared = getSharedPreferences("test", MODE_PRIVATE);
		id = shared.getString("id", "");
		role = shared.getString("role", "");
		shouxunjia1_tv_back = (TextView) findViewById(R.id.shouxunjia1_tv_back);
		baojia_lv = (ListView) findViewById(R.id.baojia_lv);
		shoubao_head = (TextView) findViewById(R.id.shoubao_head);
		if (role.equals("2")) {
			shoubao_head.setText("收到的报价");
		} else {
			shoubao_head.setText("发出的报价");
		}
		urlMemberputQuote = new UrlMemberputQuote();
		memberbuyNowXun = new MemberbuyNowXun();
	}

	@Override
	protected void requestData() {
		// Both endpoints take the stored member id. Role "1" asks for putQuote and every other
		// role asks for getQuote.
		if (role.equals("1")) {
			showProgressContent();
			System.out.println(id + "------------id");
			urlMemberputQuote.getWithId("http://backend.example/index.php/Api/Offer/putQuote", id, this);
		} else {
			showProgressContent();
			System.out.println(id + "------------id");
			urlMemberputQuote.getWithId("http://backend.example/index.php/Api/Offer/getQuote", id, this);
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// type 1 marks that the pending reply belongs to a row delete. It is reset first so that
		// later replies go through the URL checks.
		if (type == 1) {
			type = 0;
			Map<String, String> map = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			ToastUtils.show(this, map.get("message"));
			// Removes by index, using the position saved by the delete click, and then redraws the
			// list.
			list.remove(deletePosition);
			myadapter.notifyDataSetChanged();
		}else{
			if (requestUrl.contains("putQuote")) {
				// The parsed rows replace the list. A new adapter is set only when the body is not
				// the literal text null.
				list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				System.out.println(jsonStr + "*-*-*-*-*-*-json");
				if (!jsonStr.equals("null")) {
					myadapter = new Myadapter();
					baojia_lv.setAdapter(myadapter);
				}
			}
			if (requestUrl.contains("getQuote")) {
				list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!jsonStr.equals("null")) {
					myadapter = new Myadapter();
					baojia_lv.setAdapter(myadapter);
				}
			}
			if (requestUrl.contains("buyNowXun")) {
				Map<String, String> map = JSONUtils
						.parseKeyAndValueToMap(jsonStr);
				ToastUtils.show(this, map.get("message"));
				// dianji was recorded in the row's buy click, so this removes the row whose
				// purchase was just requested.
				list.remove(dianji);
				myadapter.notifyDataSetChanged();
			}
		}
		// The base handling runs after every kind of reply.
		super.onComplete(requestUrl, jsonStr);
	}

	/**
	 * Reads the outer list on every call, so its count and rows always follow the current list
	 * field.
	 */
	private class Myadapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(Shoubaojia1Activity.this)
						.inflate(R.layout.item_baojia, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 每次绑定都重设，复用的行才会删除当前条目
			viewHolder.item_delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both values are set before the request so that onComplete treats the
							// reply as a delete and knows which row to remove.
							deletePosition = position;
							type = 1;
							MemberMyShouBaoJia memberMyShouBaoJia = new MemberMyShouBaoJia();
							String id = map.get("id");
							System.out.println("id-------------------" + id);
							memberMyShouBaoJia.modifyDelete(id,
									Shoubaojia1Activity.this);

						}
					});
			final String baojia_id = list.get(position).get("id");
			// 单位
			String unit_name = list.get(position).get("unit_name");
			final String shop_id = list.get(position).get("shop_id");
			// 数量
			viewHolder.item_tv_baojia_zhongliang.setText(list.get(position)
					.get("supply_number")
					+ unit_name + "");

			// 名字
			viewHolder.item_tv_baojia_name.setText(list.get(position).get(
					"title")
					+ "");

			// 价格
			viewHolder.item_tv_baojia_jiage.setText(list.get(position).get(
					"supply_price")
					+ "元");
			// 截至日期
			viewHolder.item_tv_baojia_riqi.setText("截至日期："
					+ list.get(position).get("supply_time"));
			// Status "2" shows the button with its layout text and opens DetailActivity with
			// "oid". Status "1" relabels the button as buy now and sends buyNowXun. Any other
			// status hides the button.
			final String status = list.get(position).get("status");
			if (status.equals("2")) {
				viewHolder.fbtn_chadingdan.setVisibility(View.VISIBLE);
			} else if (status.equals("1")) {
				viewHolder.fbtn_chadingdan.setVisibility(View.VISIBLE);
				viewHolder.fbtn_chadingdan.setText("立即购买");
			} else {
				viewHolder.fbtn_chadingdan.setVisibility(View.GONE);
			}

			// 交易id
			final String oid = list.get(position).get("oid");
			// 联系人名字
			viewHolder.item_tv_baojia_username.setText(list.get(position).get(
					"people_name")
					+ "");
			// 查看回复
			viewHolder.baojia1_tv_huifu.setText("查看回复("
					+ list.get(position).get("reply_num") + ")");
			viewHolder.fbtn_chadingdan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(status.equals("2")){
						Intent intent=new Intent(Shoubaojia1Activity.this,DetailActivity.class);	
						intent.putExtra("oid", oid);
						startActivity(intent);
					}else{
						showProgressDialog();
						memberbuyNowXun.buyNowXun("1", baojia_id, id, Shoubaojia1Activity.this);
						// Saved after the request is sent; onComplete reads it only when the reply
						// arrives.
						dianji=position;
					}
				}
			});

			viewHolder.baojia1_tv_huifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Shoubaojia1Activity.this,MybaojiaActivity.class);
					intent.putExtra("alt", 1);
					// Both roles use the "baojia_id" extra: role "1" sends the quote's own id, and
					// other roles send its shop_id.
					if (role.equals("1")) {
						intent.putExtra("baojia_id", baojia_id);
					} else {
						intent.putExtra("baojia_id", shop_id);
					}
					startActivity(intent);
				}
			});

			// This runs after the status checks and overrides them. In state 0 the delete icon is
			// always hidden. In state 1 the action button is hidden and the delete icon shown,
			// whatever the status.
			if (state == 0) {
				if (status.equals("2") || status.equals("1")) {
					viewHolder.fbtn_chadingdan.setVisibility(View.VISIBLE);
					viewHolder.item_delete.setVisibility(View.GONE);
				} else {
					viewHolder.item_delete.setVisibility(View.GONE);
				}
			} else if (state == 1) {
				viewHolder.fbtn_chadingdan.setVisibility(View.GONE);
				viewHolder.item_delete.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			@ViewInject(R.id.item_tv_baojia_zhongliang)
			public TextView item_tv_baojia_zhongliang;
			@ViewInject(R.id.item_tv_baojia_name)
			public TextView item_tv_baojia_name;
			@ViewInject(R.id.item_tv_baojia_jiage)
			public TextView item_tv_baojia_jiage;
			@ViewInject(R.id.item_tv_baojia_riqi)
			public TextView item_tv_baojia_riqi;
			@ViewInject(R.id.fbtn_chadingdan)
			public FButton fbtn_chadingdan;
			@ViewInject(R.id.baojia1_tv_huifu)
			public TextView baojia1_tv_huifu;
			@ViewInject(R.id.item_tv_baojia_username)
			public TextView item_tv_baojia_username;
			@ViewInject(R.id.shoubaojia_item_delete)
			public ImageView item_delete;

		}
	}

	/**
	 * Position of the row whose delete request is pending; onComplete removes it when type is 1.
	 */
	private int deletePosition;
	/**
	 * Set to 1 by a row delete click and reset to 0 in onComplete before that reply is handled.
	 */
	private int type = 0;

	/**
	 * Sends the deleteOffer request with the quote id as a query parameter and reports the reply
	 * to the given listener.
	 */
	public class MemberMyShouBaoJia {
		public void modifyDelete(String id, ApiListener listener) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);

			new ApiTool().getApi("http://backend.example/index.php/Api/Offer/deleteOffer", params, listener);

		}
	}

}
