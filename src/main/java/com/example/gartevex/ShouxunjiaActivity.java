/*
 * Lists inquiries for the logged-in user, using the role and id kept in the "test" preferences,
 * and lets each row be acted on according to role and status. requestData fetches the list, and
 * onComplete receives every answer this screen triggers: the list, a delete, a supply confirmation
 * or a buy request. The shared type and deletePosition fields link a row's delete click to the
 * answer that removes that row. state switches every row between its action button and a delete
 * icon. Returning OK from the price screen reloads the list.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收询价Activity
 */
public class ShouxunjiaActivity extends BaseAty implements View.OnClickListener {
	private TextView shouxunjia_back,shouxunjia_title;
	/**
	 * Both are read in initialized, with "" as the default when a key is absent; role then picks
	 * both the title and which list URL is requested.
	 */
	private String role,user_id;
	private ListView shouxunjia_lv;
	private UrlMemberputQuote urlMemberputQuote;
	/**
	 * Replaced as a whole when the list arrives; the adapter reads this field on each call, so
	 * rows follow the newest list.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Myadapter adapter;
	private ImageLoader imageLoader;
	private MemberbuyNowXun memberbuyNowXun;
	/**
	 * 1 while a delete request is pending and 0 otherwise; it is set in a row's delete listener
	 * and cleared in onComplete.
	 */
	private int type=0;
	@ViewInject(R.id.shouxunjia_tv_bianji)TextView shouxunjia_tv_bianji;
	@ViewInject(R.id.shouxunjia_seek)ImageView shouxunjia_seek;
	/**
	 * Edit mode: 0 shows each row's action button, 1 hides it and shows the delete icon instead.
	 */
	private int state=0;
	private int deletePosition;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shouxunjia;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initialized() {
		getIntent();
		SharedPreferences sharedPreferences= getSharedPreferences("test",MODE_PRIVATE); 
		role=sharedPreferences.getString("role", "");
		user_id=sharedPreferences.getString("id", "");
		// Other instance setup happens here too; role must already be loaded before the title test
		// below.
		shouxunjia_back=(TextView)findViewById(R.id.shouxunjia_back);
		shouxunjia_title=(TextView)findViewById(R.id.shouxunjia_title);
		shouxunjia_lv=(ListView)findViewById(R.id.shouxunjia_lv);
		
		urlMemberputQuote = new UrlMemberputQuote();
		memberbuyNowXun=new MemberbuyNowXun();
		imageLoader=new ImageLoader(this);
		if(role.equals("1")){
			shouxunjia_title.setText("收到的询价");
		}else{
			shouxunjia_title.setText("发出的询价");
		}
		
		
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// The test here is against "2", not "1": every other role, including an empty one, fetches
		// getInquiry. The answer arrives in onComplete's list branch.
		if(role.equals("2")){
			urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/putInquiry", user_id, this);
		}else{
			urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getInquiry", user_id, this);
		}	
		
	}
	@Override
	@OnClick({R.id.shouxunjia_back,R.id.shouxunjia_tv_bianji,R.id.shouxunjia_seek})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shouxunjia_back:
				this.finish();
				break;
			case R.id.shouxunjia_tv_bianji:
				// Each tap flips state between 0 and 1 and sets the label to match, so going from
				// 0 to 1 also shows the done label.
				if(state==1){
					shouxunjia_tv_bianji.setText("编辑");
					state=0;
				}else{
					shouxunjia_tv_bianji.setText("完成");
					state=1;
				}
				// A fresh adapter makes every visible row rebind, so getView picks up the new
				// state. Before the list has loaded it shows no rows.
				adapter = new Myadapter();
				shouxunjia_lv.setAdapter(adapter);
				break;
			case R.id.shouxunjia_seek:
				Intent intent = new Intent(ShouxunjiaActivity.this, SousuoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("search_code", "4");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The delete flag is checked before the URL, so the first response after a delete click is
		// treated as the delete result. comfirmSupply and buyNowXun answers are toasted; any other
		// response is parsed as the full inquiry list.
		if(type==1){
			type=0;
			ToastUtils.show(this,JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			// deletePosition is the row position captured at click time. The adapter notified here is the one
			// attached last, by the list or by the edit switch.
			list.remove(deletePosition);
			adapter.notifyDataSetChanged();
		}else if(requestUrl.contains("comfirmSupply")||requestUrl.contains("buyNowXun")){
			ToastUtils.show(this,JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
		}else{
			// Every URL not matched above lands here, including both list URLs and the reload
			// after a price change.
			list=JSONUtils.parseKeyAndValueToMapList(jsonStr);
			adapter = new Myadapter();
			shouxunjia_lv.setAdapter(adapter);
		}
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	 switch (requestCode) {  
     case 0:  
         if (resultCode == RESULT_OK) {  
             // Request code 0 belongs to the price screen started from a role "1" row with status
             // 1. On RESULT_OK the list is fetched again so the new price shows, and only
             // getInquiry is requested here, whatever the role.
             Bundle extras=data.getExtras();
             extras.getString("danjia");
             extras.getString("number");
             showProgressContent();
             urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/getInquiry", user_id, this);
         }  
         break;  
     default:  
         break;  
     } 
	} 
	class Myadapter extends BaseAdapter {
		/**
		 * Points at the holder of the row being bound; getView reassigns it on every call, so it
		 * only means something inside that call.
		 */
		private ViewHolder viewHolder;
		private class ViewHolder {
			@ViewInject(R.id.enquirt_tv_huifu)public TextView enquirt_tv_huifu;
			@ViewInject(R.id.enquiry_fbtn)public FButton enquiry_fbtn;
			@ViewInject(R.id.enquiry_tv_jiage)public TextView enquiry_tv_jiage;
			@ViewInject(R.id.enquiry_tv_zhongliang)public TextView enquiry_tv_zhongliang;
			@ViewInject(R.id.enquiry_img_pc)public ImageView enquiry_img_pc;
			@ViewInject(R.id.enquiry_tv_time)public TextView enquiry_tv_time;
			@ViewInject(R.id.enquiry_tv_name)public TextView enquiry_tv_name;
			@ViewInject(R.id.enquiry_tv_username)public TextView enquiry_tv_username;
			@ViewInject(R.id.shouxunjia_item_delete)public ImageView item_delete;
		}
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
			final Map<String, String> map=getItem(position);
			// Only a new row inflates and injects its views; a recycled row gets its holder back
			// from the tag set here.
			if (convertView == null) {
				convertView = View.inflate(ShouxunjiaActivity.this , R.layout.item_enquiry, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder= (ViewHolder) convertView.getTag();
			}
			// 每次绑定都重设，避免复用的行删除旧位置的数据
			viewHolder.item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// deletePosition and type are shared fields, so the last delete click decides which row
					// onComplete removes.
					deletePosition=position;
					type=1;
					 MemberMyShouXunJia memberMyShouXunJia=new MemberMyShouXunJia();
					  String id=map.get("id");
					  System.out.println("id-------------------"+id);
                     memberMyShouXunJia.modifyDelete(id,ShouxunjiaActivity.this);
				}
			});
			final String id = list.get(position).get("id");
			
			// A price of exactly "0.00" shows the negotiable label; any other string, for example
			// "12.50", is shown as "12.50元".
			if(list.get(position).get("supply_price").equals("0.00")){
				viewHolder.enquiry_tv_jiage.setText("面议");
			}else{
				viewHolder.enquiry_tv_jiage.setText(list.get(position).get("supply_price")+"元");
			}
			// Quantity and unit are joined with no separator.
			viewHolder.enquiry_tv_zhongliang.setText(list.get(position).get("supply_number")+list.get(position).get("unit_name"));
			imageLoader.disPlay(viewHolder.enquiry_img_pc, list.get(position).get("pic"));
			viewHolder.enquiry_tv_time.setText(list.get(position).get("supply_time"));
			final String oid = list.get(position).get("oid");
			viewHolder.enquiry_tv_name.setText(list.get(position).get("name"));
			viewHolder.enquiry_tv_username.setText(list.get(position).get("people_name"));
			viewHolder.enquirt_tv_huifu.setText("查看回复（"+list.get(position).get("reply_num")+"）");
			// Status picks the action button. For role "1", statuses 1, 2 and 3 each get a label
			// and any other value hides it; for other roles only 1 and 2 get one.
			final String status = list.get(position).get("status");
			if(role.equals("1")){
				if(status.equals("1")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("修改价格");
				}else if(status.equals("2")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("查看订单");
				}else if(status.equals("3")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("同意供货");
				}else{
					viewHolder.enquiry_fbtn.setVisibility(View.GONE);
				}
			}else{
				if(status.equals("1")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("立即购买");
				}else if(status.equals("2")){
					viewHolder.enquiry_fbtn.setVisibility(View.VISIBLE);
					viewHolder.enquiry_fbtn.setText("查看订单");
				}else{
					viewHolder.enquiry_fbtn.setVisibility(View.GONE);
				}
			}
			// The listener repeats the role and status tests above, so each label leads to its
			// matching action, and a status whose button is hidden does nothing. id, oid and
			// status are captured for this row when it is bound.
			viewHolder.enquiry_fbtn.setOnClickListener(new View. OnClickListener(){

				@Override
				public void onClick(View v) {
					if(role.equals("1")){
						if(status.equals("1")){
							// Started with request code 0 so that onActivityResult reloads the
							// list after the price changes.
							Intent intent = new Intent();  
			                /* 指定intent要启动的类 */  
			                intent.setClass(ShouxunjiaActivity.this, GaijiaActivity.class);  
			                Bundle bundle=new Bundle();
			                bundle.putString("xunbao_id", id);
			                intent.putExtras(bundle);
			                /* 启动一个新的Activity */  
			                startActivityForResult(intent,0);
						}else if(status.equals("2")){
							Bundle bundle = new Bundle();
							bundle.putString("oid", oid);  
							startActivity(DetailActivity.class, bundle);
						}else if(status.equals("3")){
							showProgressDialog();
							// The answer comes back through onComplete, whose comfirmSupply URL
							// test shows its message.
							urlMemberputQuote.getWithId("http://api.example/index.php/Api/Offer/comfirmSupply", id, ShouxunjiaActivity.this);
						}
					}else{
						if(status.equals("1")){
							showProgressDialog();
							// The answer comes back through onComplete's buyNowXun branch, which
							// only shows the message.
							memberbuyNowXun.buyNowXun("1", id, user_id, ShouxunjiaActivity.this);
						}else if(status.equals("2")){
							Bundle bundle = new Bundle();
							bundle.putString("oid", oid);  
							startActivity(DetailActivity.class, bundle);
						}
					}
					
				}
				
			});
			viewHolder.enquirt_tv_huifu.setOnClickListener(new View. OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ShouxunjiaActivity.this, MybaojiaActivity.class);
					// The row id travels as baojia_id, alongside an alt value of 2.
					intent.putExtra("baojia_id", id);
					System.out.println(id+"*-*-*-*-发出的询价");
					intent.putExtra("alt", 2);
					startActivity(intent);
				}
				
			});
			// Runs after the status checks, so edit mode decides last. State 0 keeps the action
			// button the status chose, and state 1 swaps it for the delete icon.
			if(state==0){
				viewHolder.item_delete.setVisibility(View.GONE);
			}else if(state==1){
				viewHolder.enquiry_fbtn.setVisibility(View.GONE);
				viewHolder.item_delete.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	/**
	 * Sends the delete request. The row id goes as the id query parameter to deleteOffer, and the
	 * answer reaches the callback's onComplete, where type 1 removes the row.
	 */
	public class MemberMyShouXunJia{
		
		public  void modifyDelete(String id,  ApiListener callback){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("id", id);
			new ApiTool().getApi("http://api.example/index.php/Api/Offer/deleteOffer", params, callback);
		}
		
	}
}
