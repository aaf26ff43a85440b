/*
 * Shows the user's messages in a paging list, loading them page by page and deleting single
 * messages while edit mode is on. initialized finds the views and reads the stored user id,
 * onCreate registers the paging listener, requestData loads page 1, and onLoadMoreItems asks for
 * the next page. onComplete branches on the request URL: message pages are passed to the paging
 * list, while a delete reply clears the list, shows the server's message and reloads page 1.
 * editMode, toggled by the edit button, decides whether each row shows its delete area.
 */
package com.example.gartevex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ToastUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberdeleteMessage;
import com.example.liul.http.MembermyMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的消息  
 *
 */
public class MyxiaoxiActivity extends BaseAty implements View.OnClickListener,PagingListView.Pagingable{
	private TextView news_tv_back,change_tv_delete;
	private PagingListView listview;
	private ImageLoader imageLoader;
	private MembermyMessage membermyMessage;
	private MemberdeleteMessage memberdeleteMessage;
	private String m_id;
	private ArrayList<Map<String, String>> list;
	private MyAdapter adapter;
	/**
	 * 0 hides the per-row delete area and 1 shows it.
	 */
	int editMode = 0; // 用来区分是否在编辑模式
	/**
	 * Page number sent with each request; it starts at 1 and is reset to 1 on a fresh load and
	 * after a delete.
	 */
	private int page = 1;
	private int positions;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.my_news;
	}

	@Override
	protected void initialized() {
		news_tv_back = (TextView) findViewById(R.id.news_tv_back);
		change_tv_delete = (TextView) findViewById(R.id.change_tv_delete);
		listview = (PagingListView) findViewById(R.id.mynews_lv);
		imageLoader = new ImageLoader(this);

		membermyMessage = new MembermyMessage();
		memberdeleteMessage = new MemberdeleteMessage();
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		// If no id was stored, an empty string is used.
		m_id = sharedPreferences.getString("id", "");// 获取用户id

	}

	@Override
	@OnClick(value = { R.id.news_tv_back,
			R.id.change_tv_delete})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_tv_back:
			finish();
			break;
		case R.id.change_tv_delete:
			if (editMode == 0) {
				editMode = 1;
				change_tv_delete.setText("完成");
			} else {
				editMode = 0;
				change_tv_delete.setText("编辑");
			}
			// Rebinds the rows so getView shows or hides each delete area according to the new
			// editMode.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		
		// This adapter is not attached here; onComplete or onError attaches one when the list has
		// none.
		adapter = new MyAdapter();
		listview.setPagingableListener(this);
		// Marks the list as having more items so it can call onLoadMoreItems.
		listview.setHasMoreItems(true);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		this.page = 1;
		membermyMessage.myMessage("http://api.example/index.php/Api/Message/myMessage",
				m_id,page,this);
		
	}

	@Override
	public void onLoadMoreItems() {
		// Incremented before the request, so after page 1 the next call asks for page 2.
		page++;
		membermyMessage.myMessage("http://api.example/index.php/Api/Message/myMessage",
				m_id,page,this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Both endpoints report to this one listener, so the URL substring decides which reply
		// this is.
		if (requestUrl.contains("myMessage")) {
			list = new ArrayList<Map<String, String>>();
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
	        if (listview.getAdapter() == null) {
	            adapter = new MyAdapter();
	            listview.setAdapter(adapter);
	        }
	        listview.onFinishLoading(true, list);
		}else if (requestUrl.contains("deleteMessage")) {
			// A new empty adapter drops every shown row; the page-1 reload below then rebuilds the
			// list from the server.
			list = new ArrayList<Map<String, String>>();
			adapter = new MyAdapter();
			listview.setAdapter(adapter);
			listview.onFinishLoading(true, list);
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr); 
        	ToastUtils.show(this,map.get("message"));
        	page = 1;
        	membermyMessage.myMessage("http://api.example/index.php/Api/Message/myMessage",
    				m_id,page,this);
			
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onError(Map<String, String> error) {
		if (listview.getAdapter() == null) {
            adapter = new MyAdapter();
            listview.setAdapter(adapter);
        }
        // Ends the loading state with no rows and false for more items.
        listview.onFinishLoading(false, null);
        
		removeProgressContent();
		super.onError(error);
	}
	
	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
		private ViewHolder viewHolder;
		private String titlename;
		private String message_id;

		@Override
		public int getCount() {
			return ListUtils.getSize(items);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = getItem(position);
			// Recycled views keep their holder in the tag, so it is read back instead of injected
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyxiaoxiActivity.this).inflate(
						R.layout.item_news_listadapter, parent, false);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item_img_logo.setImageResource(Toolkit.getBitmapRes(MyxiaoxiActivity.this,
					"logo_indent"+(map.get("type").equals("0")?"1":map.get("type"))));
			String type=map.get("type");
			// Reset for each row so a type other than 1–4 shows an empty label instead of the
			// previous row's label.
			titlename="";
			if (type.equals("1")) {
				titlename="报价消息";
			}else if(type.equals("2")){
				titlename="询价消息";
			}else if(type.equals("3")){
				
				titlename="系统消息";
			}else if(type.equals("4")){
				titlename="订单消息";
			}
			viewHolder.item_tv_xiaoxileixing.setText(titlename+"");
			viewHolder.item_tv_neirong.setText(map.get("title"));
			viewHolder.item_tv_timer.setText(map.get("ctime"));
			// Set on every bind because recycled views may carry the other state.
			if(editMode==1){
				viewHolder.layy_item_delete.setVisibility(View.VISIBLE);
			}else if(editMode==0){
				viewHolder.layy_item_delete.setVisibility(View.GONE);
			}
			// Set again on every bind so the listener captures this row's map and position, not
			// those of the view's earlier row.
			viewHolder.layy_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The dialog stays up while the delete runs; the reply arrives in onComplete's
					// deleteMessage branch.
					showProgressDialog();
					message_id=map.get("id");
					positions = position;
					memberdeleteMessage.deleteMessage("http://api.example/index.php/Api/Message/deleteMessage",
							message_id,MyxiaoxiActivity.this);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.item_img_logo)
			public ImageView item_img_logo;
			
			@ViewInject(R.id.item_tv_xiaoxileixing)
			public TextView item_tv_xiaoxileixing;
		
			@ViewInject(R.id.item_tv_neirong)
			public TextView item_tv_neirong;
			
			@ViewInject(R.id.item_tv_timer)
			public TextView item_tv_timer;
			
			@ViewInject(R.id.layy_item_delete)
			public LinearLayout layy_item_delete;
		}
		
	}
}
