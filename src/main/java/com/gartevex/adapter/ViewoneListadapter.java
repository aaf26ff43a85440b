/*
 * Adapts first-level categories to two-line rows: the category name, then the text of its
 * second-level categories from cate_name2 with one leading slash dropped.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gartevex.R;
import com.example.liul.json.Fenlei1;

import java.util.List;

/**
 * 一级分类列表：分类名称，下面是它的二级分类（cate_name2，如 "/A/B"，显示为 "A/B"）。
 */
public class ViewoneListadapter extends BaseAdapter {

	Context context;
	List<Fenlei1> list;
	LayoutInflater inflater;

	public ViewoneListadapter(Context context, List<Fenlei1> list) {
		this.context = context;
		this.list = list;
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
		// Inflates only when no recycled row is given. Both texts are set each time so a reused
		// row shows current data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_viewone, parent, false);
		}
		TextView item_viewone_name = (TextView) convertView.findViewById(R.id.item_viewone_name);
		TextView item_viewone_erji = (TextView) convertView.findViewById(R.id.item_viewone_erji);
		item_viewone_name.setText(list.get(position).getCate_name());
		// Only one leading slash is removed, so "//A" becomes "/A". A value without a leading
		// slash, or null, goes to setText as it is.
		String erji = list.get(position).getCate_name2();
		// "/A/B" 显示为 "A/B"
		item_viewone_erji.setText(erji != null && erji.startsWith("/") ? erji.substring(1) : erji);
		return convertView;
	}
}
