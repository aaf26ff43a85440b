/*
 * Adapts a list of plain names to item_shezhi rows, one name per row, with the position as item
 * id. SetActivity relies on row position matching list order.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gartevex.R;

import java.util.List;

/**
 * 设置列表：每行一个名称。
 */
public class Shezhiadapter extends BaseAdapter {

	Context context;
	List<String> list;
	LayoutInflater inflater;

	public Shezhiadapter(Context context, List<String> list) {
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
		// Inflates only when no recycled row is given, and sets the text every time so a reused
		// row shows the current name.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shezhi, parent, false);
		}
		TextView item_shezhi_tv = (TextView) convertView.findViewById(R.id.item_shezhi_tv);
		item_shezhi_tv.setText(list.get(position));
		return convertView;
	}
}
