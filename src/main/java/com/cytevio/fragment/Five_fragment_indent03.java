/*
 * Shows a pageable, pull-to-refresh list of one user's orders, and lets each row send an order
 * action over HTTP. initialized reads user_id and role from the "test" preferences and creates the
 * request helpers. requestData and the pull listeners ask MembermyOrder for page p of order type
 * type, and onComplete either replaces list with a fresh MyAdapter on page 1 or appends to it. Row
 * buttons post to one of the action URLs through guanliurl or tongyijujuetuikuan. Those replies
 * reach the same onComplete, which shows the returned message and reloads page 1, while onError
 * closes the refresh indicator and undoes a failed page step.
 */
package com.cytevio.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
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
import java.util.Collection;
import java.util.Map;

/**
 * Lists orders for the stored user and requests them with the order type in type ("3" here). Each row's two
 * buttons depend on the order's numeric status and on whether role equals "1".
 */
public class Five_fragment_indent03 extends BaseFragment {
	//申请退款
		public static final String shenqingtuikuan = "https://shop.example/index.php/Api/Order/applyRefund";
		//同意拒绝退款
		public static final String tongyijujuetuikuan = "https://shop.example/index.php/Api/Order/dealApplyRefund";
		//关闭交易
		public static final String guanjiaoyi = "https://shop.example/index.php/Api/Order/exchangeClose";
		// 付款
		public static final String fukuan = "https://shop.example/index.php/Api/Order/payMoney";
		// 确认收货
		public static final String querenshouhuo = "https://shop.example/index.php/Api/Order/confirmReceipt";
		// 提醒发货
		public static final String tixingfahuo = "https://shop.example/index.php/Api/Order/RemindDelivery";
		// 立即发货
		public static final String lijifahuo = "https://shop.example/index.php/Api/Order/confirmDelivery";

	/**
	 * Filled through the ViewInject annotation; onActivityCreated and onComplete both use it, so
	 * it must be bound before either runs.
	 */
	@ViewInject(R.id.five_indent_all_lv)
	private PullToRefreshListView five_indent_all_lv;
	/**
	 * One key/value map per order. It is replaced on page 1 and extended on later pages, and
	 * MyAdapter reads it directly, so it stays null until the first order response arrives.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Holds the latest parsed later page only until it is appended to list.
	 */
	private Collection<? extends Map<String, String>> more;
	/**
	 * Recreated for each page-1 response; later pages reuse it through notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	private MembermyOrder membermyOrder;
	private ImageLoader imageLoader;
	private String user_id;
	/**
	 * Decides which buttons appear and which action each sends; it is compared with "1" and, in
	 * two cancel-button cases, with "2".
	 */
	private String role;
	/**
	 * Page number sent with each list request, starting at 1; onComplete treats 1 as replace and
	 * any other value as append.
	 */
	private int p = 1;
	private Dingdan dingdan;
	private Membertuikuan membertuikuan;
	String aa="all";
	/** Order/myOrder type; Five_fragment_indent01/02 set their own. */
	protected String type = "3";
	/** True while a pull-up's next page is on its way, so a failure can give its number back. */
	private boolean loadingMore;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.five_one;
	}
	@Override
	protected void initialized() {
		//获取登录后记录的用户id
		SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("test", Activity.MODE_PRIVATE);
		// Both values default to an empty string when absent, and an empty role matches neither
		// the "1" nor the "2" checks.
		user_id=sharedPreferences.getString("id", "");
		role = sharedPreferences.getString("role", "");
		// The helpers created here are used by the listeners, requestData and the row buttons, so
		// all of those rely on initialized having run first.
		imageLoader = new ImageLoader(this.getActivity());
		membermyOrder=new MembermyOrder();
		membertuikuan=new Membertuikuan();
		dingdan=new Dingdan();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull-down restarts at page 1 and shows the progress dialog; pull-up asks for the next
		// page without it. Both answers return through onComplete.
		five_indent_all_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				showProgressDialog();
				// Resetting p makes onComplete replace list instead of appending to it.
				p=1;
				membermyOrder.myOrder(user_id, type, p, Five_fragment_indent03.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This is incremented before the request because onComplete reads p to choose
				// between replacing and appending; onError takes it back if the page fails.
				p++;
				loadingMore=true;
				membermyOrder.myOrder(user_id, type, p, Five_fragment_indent03.this);
			}
		});
	}
	@Override
	protected void requestData() {
		showProgressContent();
		// Every list request passes user_id, type and p the same way, so change them together.
		membermyOrder.myOrder(user_id, type, p, this);
	}
	@Override
	@OnItemClick(R.id.five_indent_all_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: tapping the first order arrives as position 1 and reads list index 0.
		Bundle b=new Bundle();
		// 列表带下拉刷新头部，位置需减一
		b.putString("oid", adapter.getItem(position-1).get("id"));
		// DetailActivity receives the order id under the key "oid".
		startActivity(DetailActivity.class, b);
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Reads list directly, so every change to list is followed either by notifyDataSetChanged or
	 * by a new adapter, as onComplete does.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Holds only the holder of the row being bound; each getView call reassigns it before use.
		 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			// New rows are inflated, get their ViewHolder injected once and keep it as the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
					convertView = LayoutInflater.from(Five_fragment_indent03.this.getActivity()).inflate(R.layout.item_lv_indent, parent, false);
					viewHolder = new ViewHolder();
					ViewUtils.inject(viewHolder, convertView);
					convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each getView sets fresh listeners, so a recycled view sends the id of the row it now
			// shows.
			final String dingdan_id=map.get("id");
			// Quantity and unit are joined without a separator, so "3" and "kg" show as "3kg".
			viewHolder.indent_tv_shop_number.setText(map.get("shop_number")+map.get("unit_name")); 
			viewHolder.indent_tv_danjia.setText(map.get("shop_price")+"/"+map.get("unit_name"));
			viewHolder.indent_tv_shop_name.setText(map.get("shop_name"));
			viewHolder.indent_tv_shop_name1.setText(map.get("shop_name"));
			imageLoader.disPlay(viewHolder.imgvIcon, map.get("pic"));
			 // Integer.parseInt throws NumberFormatException if status is absent or not a whole
			 // number.
			 final int status=Integer.parseInt(map.get("status"));
			 // The second button is hidden first, and only the cases that use it show it again, so
			 // a recycled row never keeps it from an earlier status.
			 viewHolder.fbtn_cancellation2.setVisibility(View.GONE);
			 // Statuses 1, 2 and 10 share the same labels and actions. Status 9 and any unlisted
			 // value fall to default and set no label.
			 switch (status) {
			case 0:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("关闭交易");
				}
				else{
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("关闭交易");
					viewHolder.fbtn_cancellation2.setText("付款");
				}
				break;
			case 1:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("确认发货");
				}
				else{
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
					}
				break;
			case 2:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("确认发货");
				}
				else{
						viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
					}
				break;
			// For role "1" both buttons send the refund decision: the first with stye "1", the
			// second with "2".
			case 3:
				if(role.equals("1")){
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("同意退款");
					viewHolder.fbtn_cancellation2.setText("拒绝退款");
				}
				else{
					viewHolder.fbtn_payment3.setText("退款中");
				}
				break;
			case 4:
				if(role.equals("1")){
					viewHolder.fbtn_payment3.setText("完成评价");
				}
				else{
					viewHolder.fbtn_payment3.setText("待评价");
				}
				break;
			case 5:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("回复评价");
				}
				else{
					viewHolder.fbtn_payment3.setText("已评价");
				}
				break;
			case 6:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("双方已评");
				}
				else{
					viewHolder.fbtn_payment3.setText("双方已评");
				}
				break;
			case 7:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("已拒绝退款");
				}
				else{
					viewHolder.fbtn_payment3.setText("联系客服");
				}
				break;
			case 8:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("退款成功");
				}
				else{
					viewHolder.fbtn_payment3.setText("联系客服");
				}
				break;
			case 10:
				if(role.equals("1")){
				viewHolder.fbtn_payment3.setText("确认发货");
				}
				else{
					viewHolder.fbtn_cancellation2.setVisibility(View.VISIBLE);
					viewHolder.fbtn_payment3.setText("提醒发货");
					viewHolder.fbtn_cancellation2.setText("申请退款");
					}
				break;
			case 11:
				if(role.equals("1")){
				 viewHolder.fbtn_payment3.setText("交易已关闭");
				}else{
					viewHolder.fbtn_payment3.setText("交易已关闭");
					}
				break;
			default:
				break;
			}
			// Statuses 0, 1, 2 and 10 post through guanliurl. Status 3 with role "1" posts the
			// refund decision, and status 4 for other roles opens EvaluateActivity. The remaining
			// branches do nothing when tapped.
			viewHolder.fbtn_payment3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(status==0){
						guanliurl(guanjiaoyi, dingdan_id);
						
					}
					else if(status==1){
						if(role.equals("1")){
							guanliurl(lijifahuo, dingdan_id);
						}else{
							guanliurl(tixingfahuo, dingdan_id);
						}
					}
					else if(status==2){
						if(role.equals("1")){
							guanliurl(lijifahuo, dingdan_id);
						}else{
							guanliurl(tixingfahuo, dingdan_id);
						}
					}
					else if(status==3){
						if(role.equals("1")){
							tongyijujuetuikuan(tongyijujuetuikuan, dingdan_id, "1");
						}else{
						}
					}
					else if(status==4){
						if(role.equals("1")){

						}else{
							// EvaluateActivity receives the order id under "dingdan_id", unlike
							// the "oid" key used for DetailActivity.
							Bundle b=new Bundle();
							b.putString("dingdan_id", dingdan_id);
							startActivity(EvaluateActivity.class, b);
						}
					}
					else if(status==5){
						if(role.equals("1")){

						}else{
						}
					}
					else if(status==6){
						if(role.equals("1")){

						}else{
						}
					}
					else if(status==7){
						if(role.equals("1")){

						}else{
						}
					}
					else if(status==8){
						if(role.equals("1")){

						}else{
						}
					}
					else if(status==9){
						if(role.equals("1")){

						}else{
						}
					}
					else if(status==10){
						if(role.equals("1")){
							guanliurl(lijifahuo, dingdan_id);
						}else{
							guanliurl(tixingfahuo, dingdan_id);
						}
					}
					else if(status==11){
						if(role.equals("1")){

						}else{
						}
					}
				}
			});
			// Only statuses 0, 1, 2, 3 and 10 send anything here. Statuses 0 and 1 need role to be
			// exactly "2", while 2 and 10 accept any role other than "1".
			viewHolder.fbtn_cancellation2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(status==0){
						if(role.equals("2")){
							guanliurl(fukuan, dingdan_id);
						}
					}
					else if(status==1){
						if(role.equals("2")){
							guanliurl(shenqingtuikuan, dingdan_id);
						}
					}
					else if(status==2){
						if(!role.equals("1")){
//							申请退款
							guanliurl(shenqingtuikuan, dingdan_id);
						}
					}
					else if(status==3){
						if(role.equals("1")){
//							拒绝退款
							tongyijujuetuikuan(tongyijujuetuikuan, dingdan_id, "2");
						}
					}
					else if(status==10){
						if(!role.equals("1")){
//							申请退款
							guanliurl(shenqingtuikuan, dingdan_id);
						}
					}
				}
			});
			
			return convertView;
		}

		
		
		/**
		 * Filled by ViewUtils.inject from the ids in item_lv_indent, once per inflated row.
		 */
		private class ViewHolder {
			@ViewInject(R.id.indent_tv_shop_number)public TextView indent_tv_shop_number;
			@ViewInject(R.id.indent_tv_danjia)public TextView indent_tv_danjia;
			@ViewInject(R.id.indent_tv_jiaqian)public TextView indent_tv_jiaqian;
			@ViewInject(R.id.indent_tv_shop_name)public TextView indent_tv_shop_name;
			@ViewInject(R.id.indent_img_mango)public ImageView imgvIcon;
			@ViewInject(R.id.fbtn_payment3)public FButton fbtn_payment3;
			@ViewInject(R.id.indent_tv_shop_name1)public TextView indent_tv_shop_name1;
			@ViewInject(R.id.fbtn_cancellation2)public FButton fbtn_cancellation2;
		}
	}
	
	
	
	@Override
	public void onComplete(String url, String result) {
		// List replies are recognised by "myOrder" in the URL; none of the action URL constants
		// above contains it.
		if(url.contains("myOrder")){
			loadingMore=false;
			// Page 1 replaces list and builds a new adapter, so after a pull-down any pages
			// appended earlier are dropped.
			if (p == 1) {
				list=JSONUtils.parseKeyAndValueToMapList(result);
				adapter = new MyAdapter();
				five_indent_all_lv.setAdapter(adapter);
			}else{
				more=JSONUtils.parseKeyAndValueToMapList(result);
				// Appending relies on list having been set by an earlier page-1 response.
				list.addAll(more);
				adapter.notifyDataSetChanged();
			}
			five_indent_all_lv.onRefreshComplete();
		}
		else{
			// Every other URL comes from an order action in guanliurl or tongyijujuetuikuan, so
			// action URLs must not contain "myOrder". After the message is shown, the list is
			// requested again from page 1, which replaces it.
			ToastUtils.show(getActivity(), JSONUtils.parseKeyAndValueToMap(result).get("message"));
			showProgressContent();
			p=1;
			membermyOrder.myOrder(user_id, type, p, this);
		}
		super.onComplete(url, result);
	}
	
	
	
	
	
	
	@Override
	public void onError(Map<String, String> error) {
		// This stops the refresh indicator and leaves the list as it was; a failed next page
		// gives its number back, so the next pull-up asks for it again.
		if(loadingMore){
			// Example: a pull-up raised p from 2 to 3; if page 3 fails, p returns to 2.
			p--;
			loadingMore=false;
		}
		five_indent_all_lv.onRefreshComplete();
		super.onError(error);
	}

	
	
	
	//订单管理
	public void guanliurl(String url, String dingdan_id) {
		// The reply comes back through onComplete, whose non-list branch shows the message and
		// reloads page 1.
		showProgressDialog();
		dingdan.actOnOrder(url, dingdan_id, this);
	}

	//同意拒绝退款
	public void tongyijujuetuikuan(String url, String dingdan_id, String stye) {
		// stye is passed on as given; the adapter sends "1" from the first button and "2" from the
		// second for status 3.
		showProgressDialog();
		membertuikuan.dealApplyRefund(url, dingdan_id, stye, this);
	}


	
}
