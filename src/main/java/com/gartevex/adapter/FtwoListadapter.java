/*
 * Adapts a list of category names for the left column and remembers one selected row. getView
 * colours that row white with green text and the rest grey with black. A new selection only shows
 * after the caller refreshes the list.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.gartevex.R;

import java.util.List;

/**
 * 左侧分类名称列表，选中的一行白底绿字，其余灰底。
 */
public class FtwoListadapter extends BaseAdapter {

	Context context;
	List<String> list;
	LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is highlighted before any tap.
	 */
	private int selectedPosition = 0;

	public FtwoListadapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ftwo, parent, false);
		}
		TextView item_ftwo_tv = (TextView) convertView.findViewById(R.id.item_ftwo_tv);
		item_ftwo_tv.setText(list.get(position));
		// Both branches set colours because convertView may be a recycled row that was highlighted
		// before.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			item_ftwo_tv.setTextColor(Color.parseColor("#009900"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
			item_ftwo_tv.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	/**
	 * 只记下选中的行，调用者随后刷新列表。
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
