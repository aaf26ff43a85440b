/*
 * Shows a paged, pull-to-refresh list of orders requested with type "5" for the user id and role
 * kept in shared preferences, and lets the user act on each order. The page counter p drives every
 * list request. Pulling down resets it to 1, pulling up raises it, and onComplete replaces the
 * rows on page 1 or appends them on later pages. Each row's two buttons get labels and click
 * actions from the order's status and from whether the role is "1". Any response other than the
 * list shows its message, then reloads page 1.
 */
package com.cytevio.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.example.liul.http.Dingdan;
import com.example.liul.http.MembermyOrder;
import com.example.liul.http.Membertuikuan;
import com.example.gartevex.DetailActivity;
import com.example.gartevex.EvaluateActivity;
import com.example.gartevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

public class Five_fragment_indent05 extends BaseFragment {

	@ViewInject(R.id.five_indent_all_lv)
	private PullToRefreshListView five_indent_all_lv;
	private MyAdapter adapter;
	/**
	 * Number of the page last requested. A value of 1 makes onComplete rebuild the list, and
	 * anything higher makes it append.
	 */
	private int p = 1;
	/** True while a pull-up's next page is on its way, so a failure can give its number back. */
	private boolean loadingMore;
	/**
	 * Rows backing the adapter, one map of response keys to string values per order. It stays null
	 * until the first page arrives, and getCount copes with that through ListUtils.getSize.
	 */
	private ArrayList<Map<String, String>> list;
	String aa = "all";
	private MembermyOrder membermyOrder;
	private Dingdan dingdan;
	private Membertuikuan membertuikuan;
	private String user_id, role;

	private ImageLoader imageLoader;
	// 请求URL
	public static final String tixingfahuo = "http://shop.example/index.php/Api/Order/RemindDelivery";
	public static final String lijifahuo = "http://shop.example/index.php/Api/Order/confirmDelivery";
	public static final String shenqingtuikuan = "http://shop.example/index.php/Api/Order/applyRefund";
	public static final String guanjiaoyi = "http://shop.example/index.php/Api/Order/exchangeClose";
	public static final String fukuan = "http://shop.example/index.php/Api/Order/payMoney";
	public static final String tongyijujuetuikuan = "http://shop.example/index.php/Api/Order/dealApplyRefund";
	public static final String querenshouhuo = "http://shop.example/index.php/Api/Order/confirmReceipt";
	/**
	 * Holds only the most recent appended page; the rows it holds are also added to list.
	 */
	private ArrayList<Map<String, String>> more;

	@Override
	protected int getLayoutResId() {
		return R.layout.five_one;
	}

	@Override
	protected void initialized() {

		// Both values default to empty. An empty role is not "1", so rows take the non-"1" labels.
		SharedPreferences shared = getActivity().getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		user_id = shared.getString("id", "");
		role = shared.getString("role", "");
		// The request helpers created here are used by every request method below.
		this.imageLoader = new ImageLoader(getActivity());
		membermyOrder = new MembermyOrder();
		membertuikuan = new Membertuikuan();
		dingdan = new Dingdan();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		five_indent_all_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						showProgressDialog();
						// Resetting to 1 makes onComplete replace the rows instead of appending a
						// duplicate first page.
						p = 1;
						membermyOrder.myOrder(user_id, "5", p,
								Five_fragment_indent05.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the request, for example from 2 to 3. The
						// loadingMore flag lets onError take it back to 2 if the request fails.
						p++;
						loadingMore = true;
						membermyOrder.myOrder(user_id, "5", p,
								Five_fragment_indent05.this);
					}
				});
	}

	@Override
	@OnItemClick(R.id.five_indent_all_lv)
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Bundle bundle = new Bundle();
		// List positions are one ahead of the adapter's rows here, so position 1 opens item 0.
		bundle.putString("oid", adapter.getItem(position - 1).get("id"));
		startActivity(DetailActivity.class, bundle);
		super.onItemClick(parent, view, position, id);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// Asks for whatever page p currently holds.
		membermyOrder.myOrder(user_id, "5", p, this);
	}

	@Override
	public void onComplete(String requestUrl, String data) {

		// Responses are told apart only by the request URL. Any URL without "myOrder" is treated
		// as an order action.
		if (requestUrl.contains("myOrder")) {

			loadingMore = false;
			// Appending needs list to exist already, so a page above 1 must follow a loaded page
			// 1.
			if (p == 1) {
				list = JSONUtils.parseKeyAndValueToMapList(data);
				adapter = new MyAdapter();
				five_indent_all_lv.setAdapter(adapter);
			} else {
				more = JSONUtils.parseKeyAndValueToMapList(data);
				list.addAll(more);
				adapter.notifyDataSetChanged();
			}
			five_indent_all_lv.onRefreshComplete();
		} else {

			// Action responses carry a "message" to show. Reloading page 1 afterwards lets rows
			// pick up their changed status.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
			ToastUtils.show(getActivity(), map.get("message"));
			showProgressContent();
			p = 1;
			membermyOrder.myOrder(user_id, "5", p, this);
		}

		super.onComplete(requestUrl, data);
	}

	@Override
	public void onError(Map<String, String> error) {
		// A failed next page gives its number back, so the next pull-up asks for it again.
		if (loadingMore) {
			p--;
			loadingMore = false;
		}
		// Stops the pull indicator on failure too, so the list can be pulled again.
		five_indent_all_lv.onRefreshComplete();
		super.onError(error);
	}

	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		/**
		 * A single holder reference is reassigned on every getView call from the row being bound.
		 */
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> item = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_lv_indent, parent, false);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final String dingdan_id = item.get("id");

			// A missing or non-numeric status makes parseInt throw a NumberFormatException while
			// the row is being bound.
			final int status = Integer.parseInt(item.get("status"));
			// 数量
			viewHolder.indent_tv_shop_number.setText(item
					.get("shop_number") + item.get("unit_name"));
			// 单价
			viewHolder.indent_tv_danjia.setText(item
					.get("shop_price")
					+ "/" + item.get("unit_name"));
			// 名称
			viewHolder.indent_tv_shop_name.setText(item
					.get("shop_name"));

			viewHolder.indent_tv_shop_name1.setText(item
					.get("shop_name"));
			// 图片
			imageLoader.disPlay(viewHolder.imgvIcon, item.get("pic"));

			// Recycled rows may still show the second button from an earlier status, so it is
			// hidden first. Only the branches that need it show it again.
			viewHolder.fbtn_cancellation2.setVisibility(View.GONE);
			
			// Each status sets the first button's label, with role "1" taking one text and every
			// other role another. For example, status 1 reads "确认发货" for role "1" and "提醒发货" with
			// a "申请退款" second button otherwise.
			if (status == 0) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("关闭交易");
				} else {
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("关闭交易");
					viewHolder.fbtn_cancellation2.setText("付款");
				}
			} else if (status == 1) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("确认发货");
				} else {
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
				}
			} else if (status == 2) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("确认发货");
				} else {
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
				}
			} else if (status == 3) {
				if (role.equals("1")) {
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("同意退款");
					viewHolder.fbtn_cancellation2.setText("拒绝退款");
	
				} else {
					viewHolder.fbtn_payment3.setText("退款中");
	
				}
			} else if (status == 4) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("完成评价");
				} else {
					viewHolder.fbtn_payment3.setText("评价");
	
				}
			} else if (status == 5) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("回复评价");
				} else {
					viewHolder.fbtn_payment3.setText("已评价");
				}
			} else if (status == 6) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("双方已评");
				} else {
					viewHolder.fbtn_payment3.setText("双方已评");
				}
			} else if (status == 7) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("已拒绝退款");
				} else {
					viewHolder.fbtn_payment3.setText("联系客服");
				}
			} else if (status == 8) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("退款成功");
				} else {
					viewHolder.fbtn_payment3.setText("联系客服");
				}
			} else if (status == 10) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("确认发货");
				} else {
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
				}
			} else if (status == 11) {
				if (role.equals("1")) {
					viewHolder.fbtn_payment3.setText("交易已关闭");
				} else {
					viewHolder.fbtn_payment3.setText("交易已关闭");
				}
			}

			// Listeners are set again on every bind and capture this row's status and order id, so
			// a recycled view never acts on the order it showed before.
			viewHolder.fbtn_payment3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Status 0 closes the trade for any role. Statuses 1, 2 and 10 send the
					// delivery confirmation for role "1" and the delivery reminder for others.
					// Status 3 lets role "1" accept the refund with "1", and status 4 opens the
					// evaluation screen for roles other than "1".
					if (status == 0) {
						guanliurl(guanjiaoyi, dingdan_id);// 关闭交易

					} else if (status == 1) {
						if (role.equals("1")) {
							guanliurl(lijifahuo, dingdan_id);
						} else {
							guanliurl(tixingfahuo, dingdan_id);
						}

					} else if (status == 2) {

						if (role.equals("1")) {
							guanliurl(lijifahuo, dingdan_id);
						} else {
							guanliurl(tixingfahuo, dingdan_id);
						}

					} else if (status == 3) {
						// 同意退款
						if (role.equals("1")) {
							tongyijujuetuikuan(tongyijujuetuikuan, dingdan_id,
									"1");
						}
					} else if (status == 4) {
						// 评价
						if (!role.equals("1")) {
							Bundle bundle = new Bundle();
							bundle.putString("dingdan_id", dingdan_id);
							startActivity(EvaluateActivity.class, bundle);
						}
					} else if (status == 5) {
						if (!role.equals("1")) {

						}

					} else if (status == 6) {// 双方已评

						if (!role.equals("1")) {
						}

					} else if (status == 7) {// 已拒绝退款

						if (!role.equals("1")) {
						}

					} else if (status == 8) {

						if (!role.equals("1")) {
						}

					} else if (status == 9) {

						if (!role.equals("1")) {
						}

					} else if (status == 10) {

						if (role.equals("1")) {
							guanliurl(lijifahuo, dingdan_id);
						} else {
							guanliurl(tixingfahuo, dingdan_id);
						}
					} else if (status == 11) {

						if (!role.equals("1")) {
						}
					}
				}

			});
			viewHolder.fbtn_cancellation2
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Paying and applying for a refund on status 0 or 1 need role exactly
							// "2". Statuses 2 and 10 allow any role but "1". With an empty role,
							// status 1 therefore sends nothing, while status 2 sends the refund
							// application.
							if (status == 0) { // 付款
								if (role.equals("2")) {
									guanliurl(fukuan, dingdan_id);
								}
							} else if (status == 1) { // 申请退款
								if (role.equals("2")) {
									guanliurl(shenqingtuikuan, dingdan_id);
								}
							} else if (status == 2) {// 申请退款
								if (!role.equals("1")) {
									guanliurl(shenqingtuikuan, dingdan_id);
								}
							} else if (status == 3) { // 拒绝退款
								// Same endpoint as the first button on status 3, but with "2" as
								// the decision.
								if (role.equals("1")) {
									tongyijujuetuikuan(tongyijujuetuikuan,
											dingdan_id, "2");
								}
							} else if (status == 10) {// 申请退款
								if (!role.equals("1")) {
									guanliurl(shenqingtuikuan, dingdan_id);
								}
							}
						}
					});
			return convertView;
		}

		/**
		 * Fields are filled by ViewUtils.inject from the ids in the row layout, once per newly
		 * inflated view.
		 */
		private class ViewHolder {
			@ViewInject(R.id.indent_img_mango)
			public ImageView imgvIcon;
			@ViewInject(R.id.indent_tv_shop_name)
			public TextView indent_tv_shop_name;
			@ViewInject(R.id.indent_tv_shop_name1)
			public TextView indent_tv_shop_name1;

			@ViewInject(R.id.indent_tv_jiaqian)
			public TextView indent_tv_jiaqian;

			@ViewInject(R.id.indent_tv_shop_number)
			public TextView indent_tv_shop_number;

			@ViewInject(R.id.indent_tv_danjia)
			public TextView indent_tv_danjia;

			@ViewInject(R.id.fbtn_cancellation2)
			public FButton fbtn_cancellation2;

			@ViewInject(R.id.fbtn_payment3)
			public FButton fbtn_payment3;
		}

	}

	/*
	 * 订单操作请求
	 */
	public void guanliurl(String service, String dingdan_id) {
		// Sends an order action to the given URL. The response comes back through onComplete,
		// which toasts its message and reloads page 1.
		showProgressDialog();
		dingdan.actOnOrder(service, dingdan_id, this);
	}

	/*
	 * 同意或拒绝退款请求
	 */
	public void tongyijujuetuikuan(String service, String dingdan_id,
			String stye) {
		// The decision value is "1" from the first button and "2" from the second, and the reply
		// is handled like any order action in onComplete.
		showProgressDialog();
		membertuikuan.dealApplyRefund(service, dingdan_id, stye, this);
	}
}
