/*
 * Shows the list of evaluations for one item, identified by the "shopid" intent extra. initialized
 * reads the extra and builds the request helper and the image loader. requestData shows a progress
 * view and sends the id to the comment list endpoint, with this activity as the callback.
 * onComplete parses the reply into a list of string maps and sets a new adapter on the linear list
 * view. Each row shows the reviewer's name, time, content, a level icon and up to four pictures.
 */
package com.example.gartevex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ArrayUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.UrlMemberputQuote;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Toolkit;

import java.util.List;
import java.util.Map;

public class PingjiaxqActivity extends BaseAty implements OnClickListener {
	private UrlMemberputQuote urlMemberputQuote;
	private String shopid;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;
	@ViewInject(android.R.id.list)
	private LinearListView listView;
	private ImageView xq_img_back; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@OnClick({ R.id.xq_img_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xq_img_back:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pingjiaxq;
	}

	@Override
	protected void initialized() {
		shopid=getIntent().getStringExtra("shopid");
		xq_img_back=(ImageView)findViewById(R.id.xq_img_back);
		urlMemberputQuote=new UrlMemberputQuote();
		imageLoader=new ImageLoader(this);

	}

	@Override
	protected void requestData() {
		showProgressContent();
		urlMemberputQuote.getWithId("http://api.example/index.php/Api/CommentGoods/commentGoodsList", shopid, this);

	}

	@Override
	public void onComplete(String url, String data) {
		super.onComplete(url, data);
		// Each reply replaces list entirely and gets a fresh adapter, so the row count always
		// follows the latest parse.
		list=JSONUtils.parseKeyAndValueToMapList(data);
		listView.setAdapter(new MyAdapter());
		//评价
		
	}
	
	class MyAdapter extends BaseAdapter{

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
		/**
		 * holder is an adapter field that is reassigned on every getView call, so it only refers
		 * to the row currently being built.
		 */
		private ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map=getItem(position);
			// A new row inflates its layout, injects the annotated views into a holder, and adds
			// four 120-by-120 ImageViews to the picture strip once. Recycled rows get the same
			// holder back through the view's tag.
			if(convertView==null){
				convertView=LayoutInflater.from(PingjiaxqActivity.this).inflate(R.layout.item_pingjiaxq, null);
				holder=new ViewHolder();
				ViewUtils.inject(holder, convertView);
				for(int i=0;i<holder.images.length;i++){
					holder.images[i]=new ImageView(PingjiaxqActivity.this);
					holder.linearLayout.addView(holder.images[i], 120, 120);
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			ImageView[] images=holder.images;
			holder.pingjia_tv_neirong.setText(map.get("g_content"));
			holder.pingjia_tv_time.setText(map.get("g_addtime"));
			holder.pingjia_tv_name.setText(map.get("people_name"));;
			// Level "0" is shown with the level-1 icon, and other levels are appended as they are;
			// for example, level "3" looks up the drawable named zuanshi3.
			holder.zuanshi.setImageResource(Toolkit.getBitmapRes(PingjiaxqActivity.this, "zuanshi"+(map.get("level").equals("0")?"1":map.get("level"))));
			// pic is a comma-separated list of image sources. For example, "a.jpg,b.jpg" loads two
			// slots and hides the other two, which clears pictures left over on a recycled row.
			String[] split=TextUtils.split(map.get("pic"), ",");
			if(!ArrayUtils.isEmpty(split)){
				holder.linearLayout.setVisibility(View.VISIBLE);
				for(int i=0;i<split.length;i++){
					imageLoader.disPlay(images[i], split[i]);
					images[i].setVisibility(View.VISIBLE);
				}
				for(int i=split.length;i<images.length;i++){
					images[i].setVisibility(View.GONE);
				}
			}else{
				// When there are no pictures, the whole strip is hidden.
				holder.linearLayout.setVisibility(View.GONE);
				for(int i=0;i<split.length;i++){
					images[i].setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		private class ViewHolder {
			@ViewInject(R.id.zuanshi)
		   public ImageView zuanshi;
			@ViewInject(R.id.pingjia_tv_name)
			public TextView pingjia_tv_name;
			@ViewInject(R.id.pingjia_tv_time)
			public TextView pingjia_tv_time;
			@ViewInject(R.id.listitem_comment_linlay_images)
			public LinearLayout linearLayout;
			/**
			 * There are four fixed slots; the ImageViews are created in getView, not here.
			 */
			public ImageView[] images=new ImageView[4];
			@ViewInject(R.id.pingjia_tv_neirong)
			public TextView pingjia_tv_neirong;
		}
	}
}
