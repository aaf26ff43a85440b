/*
 * Lets the user drill through a three-level category tree in a single list. requestData fetches
 * the whole tree, and onComplete shows the top level. Each tap stores the chosen id in the "test"
 * preferences, then either swaps the list for that item's children or, on the third level,
 * finishes. The header TextViews act as the state: whichever one still shows the prompt text marks
 * the level being picked.
 */
package com.example.gartevex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.Map;

public class GongYingLeiBieActivity extends BaseAty implements View.OnClickListener, AdapterView.OnItemClickListener,PagingListView.Pagingable {
	@ViewInject(R.id.gongying_back)
	public ImageView gongying_back;
	@ViewInject(R.id.gongying_tv1)
	public TextView gongying_tv1;
	@ViewInject(R.id.gongying_tv2)
	private TextView gongying_tv2;
	@ViewInject(R.id.gongying_tv3)
	private TextView gongying_tv3;
	@ViewInject(R.id.gongying_lv3)
	private ListView gongying_lv3;

	private MyAdapter adapter;

	private final int REQUSE_ADDRESS = 564;
	/**
	 * Holds the chosen names joined with " / ", for example "A / B / C" after three picks; it is
	 * saved for the caller on the last pick.
	 */
	private String gongyingnameString = "";
	/**
	 * Holds the level currently shown. It is replaced by a child list after each of the first two
	 * picks, and MyAdapter always reads this field.
	 */
	private ArrayList<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gongying_back.setOnClickListener(this);
		gongying_lv3.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_gongyingleibie;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
		MembergetgetThirdCate membergetgetThirdCate = new MembergetgetThirdCate();
		membergetgetThirdCate.getThirdCate(this);
	}

	@Override
    @OnItemClick(R.id.gongying_lv3)
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The name and id are read before list is replaced, because position refers to the list
		// the user saw. The children come from the item's nested "second_cate" JSON string.
		if (gongying_tv1.getText().equals("请点击选择")) {

			String gongying11 = list.get(position).get("cate_name");
			String cate_one = list.get(position).get("id");
			list = JSONUtils.parseKeyAndValueToMapList(list.get(position).get(
					"second_cate"));
			System.out.println("选择第一分类后的list-----" + list );
			gongyingnameString = gongying11 + " / ";
			gongying_tv1.setText(gongying11);
			editor.putString("cate_one", cate_one);
			editor.commit();
			// The adapter reads the outer list field, so after reassigning it this refresh is
			// enough to show the next level.
			adapter.notifyDataSetChanged();
			onResume();
		} else if(!gongying_tv1.getText().equals("请点击选择")){
			if (gongying_tv2.getText().equals("请点击选择")) {
				String gongying22 = list.get(position).get("cate_name");
				String cate_two = list.get(position).get("id");
				// The second level works like the first, except the children are the item's
				// "third_cate".
				list = JSONUtils.parseKeyAndValueToMapList(list.get(position)
						.get("third_cate"));
				gongyingnameString = gongyingnameString + gongying22 + " / ";
				gongying_tv2.setText(gongying22);
				editor.putString("cate_two", cate_two);
				editor.commit();
				adapter.notifyDataSetChanged();
				onResume();
			} else if(!gongying_tv2.getText().equals("请点击选择")){
				if (gongying_tv3.getText().equals("请点击选择")) {
					String gongying33 = list.get(position).get("cate_name");
					String cate_three = list.get(position).get("id");
					
					gongyingnameString = gongyingnameString + gongying33;
					gongying_tv3.setText(gongying33);
					editor.putString("cate_three", cate_three);
					// The last pick stores the third id and the full joined name. The launching
					// screen reads both from the same preferences once it sees flag10.
					editor.putString("gongyingnameString", gongyingnameString );
					editor.commit();
					
					Intent intent = getIntent();
					intent.putExtra("flag10", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongying_back:
			finish();
			break;
		}
	}


	/**
	 * The tree is requested with no parameters; each item carries its children as nested JSON.
	 */
	public class MembergetgetThirdCate {
		public void getThirdCate(ApiListener apiListener) {
			RequestParams params = new RequestParams();
			ApiTool apiTool = new ApiTool();
			apiTool.getApi("http://api.shop.example/index.php/Api/Category/getThirdCate", params, apiListener);
		}
	}

	/**
	 * A single-text-row adapter over the outer list field. Its count and rows always follow
	 * whichever level that field currently holds.
	 */
	private class MyAdapter extends BaseAdapter {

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

			// 1.取出当前位置数据
			Map<String, String> map = getItem(position);

			// 2.条目视图
			if (convertView == null) {
				// A new row gets a ViewHolder whose TextView is filled by xUtils injection.
				// Recycled rows reuse the holder stored in their tag.
				viewHolder = new ViewHolder();
				// 将item，转换成 view
				convertView = View.inflate(GongYingLeiBieActivity.this,
						R.layout.item_lv_address2, null);

				ViewUtils.inject(viewHolder, convertView);
				// 3.标记记录
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 4.布局设置值
			viewHolder.tvAddress2.setText(map.get("cate_name"));

			return convertView;
		}

		private ViewHolder viewHolder;

		private class ViewHolder {

			@ViewInject(R.id.item_tv_address2)
			private TextView tvAddress2;
		}
	}
	@Override
	public void onLoadMoreItems() {
		
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Replaces list with the top level and attaches a new adapter; onItemClick relies on
		// adapter being set here.
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		System.out.println("list---------------------" + list.toString());
		adapter = new MyAdapter();
		gongying_lv3.setAdapter(adapter);
		super.onComplete(requestUrl, jsonStr);
	}
}
