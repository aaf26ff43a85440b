/*
 * Adapts a list of strings to rows of item_lv_address that show only a right-hand icon, and the
 * strings themselves are never bound to the row. The number passed in picks the icon scheme, and
 * in mode 0 the row whose index equals selectedPosition gets the right drawable while every other
 * row gets baise.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.gartevex.R;

import java.util.List;

public class Addressadapter extends BaseAdapter {

	Context context;
	List<String> list;
	LayoutInflater inflater;
	/**
	 * -1 matches no row index, so in mode 0 every row starts with baise until a position is set.
	 */
	public int selectedPosition = -1;
	int number = 0;

	public Addressadapter(Context context, List<String> list, int number) {
		this.context = context;
		this.list = list;
		this.number = number;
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
		// This local shadows the field of the same name, so the comparison below must reach the
		// field through this.
		final int selectedPosition = position;
		View view = inflater.inflate(R.layout.item_lv_address, null);
		ImageView item_img_right = (ImageView) view
				.findViewById(R.id.item_img_right);
		// Mode 1 ignores selection and gives every row xiayixiang, while a number other than 0 or
		// 1 leaves the layout's default image.
		if (number == 0) {
			if (this.selectedPosition == selectedPosition) {
				item_img_right.setImageResource(R.drawable.right);
			} else {
				item_img_right.setImageResource(R.drawable.baise);
			}
		} else if (number == 1) {
			item_img_right.setImageResource(R.drawable.xiayixiang);
		}

		return view;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
