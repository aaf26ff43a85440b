/*
 * Adapts a list of Fenlei1 items to rows that each show the item's cate_name. A null list counts
 * as zero rows.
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
 * 右侧列表：左侧第 position 个分类下的三级分类名称。list 为 null 时（没有取到分类）为空列表。
 */
public class SubAdapter extends BaseAdapter {

	Context context;
	List<Fenlei1> list;
	LayoutInflater inflater;
	int position;

	public SubAdapter(Context context, List<Fenlei1> list, int position) {
		this.context = context;
		this.list = list;
		this.position = position;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With a count of 0 for a null list, the ListView never calls getItem or getView, so those
		// need no null check.
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.item_sub, parent, false);
		}
		TextView item_sub_tv = (TextView) convertView.findViewById(R.id.item_sub_tv);
		// The parameter hides the field of the same name, so this is the row index.
		item_sub_tv.setText(list.get(position).getCate_name());
		return convertView;
	}
}
