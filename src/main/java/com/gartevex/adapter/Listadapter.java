/*
 * Binds each map in the list to an item_list row that shows a quantity range, a unit price and a
 * freight charge, with unit_name appended as the unit. Rows are recycled: inflation happens only
 * when convertView is null, and xUtils injects the three TextViews into a ViewHolder kept as the
 * view's tag, so reused rows skip the lookups.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gartevex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

public class Listadapter extends BaseAdapter {

	Context context;
	List<Map<String, String>> list;
	LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only points at the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	String unit_name;
	private TextView item_list_name, item_list_home;

	public Listadapter(Context context, List<Map<String, String>> list,
			String unit_name) {
		this.context = context;
		this.list = list;
		this.unit_name = unit_name;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);// 对viewHolder内的属性进行注入
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A key missing from the map yields null, and the string concatenation below renders that
		// as the text null.
		String undersell_start = list.get(position).get("undersell_start");
		String onsell_start = list.get(position).get("onsell_start");
		String sell_price = list.get(position).get("sell_price");
		String freight = list.get(position).get("freight");

		// With onsell_start "10", undersell_start "50" and unit_name "kg", this shows "10-50kg".
		holder.item_list_time.setText(onsell_start + "-" + undersell_start
				+ unit_name);
		// With sell_price 3.5 and unit_name kg this shows 3.5/kg, and the freight on the next line
		// is prefixed with a yuan sign.
		holder.item_list_name.setText(sell_price + "/" + unit_name);
		holder.item_list_home.setText("￥" + freight);
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.item_list_time)
		public TextView item_list_time;
		@ViewInject(R.id.item_list_name)
		public TextView item_list_name;

		@ViewInject(R.id.item_list_home)
		public TextView item_list_home;

	}

}
