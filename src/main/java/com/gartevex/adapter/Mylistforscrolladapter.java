/*
 * Builds one row per category: the category name, then a view for each of its goods, inflated into
 * the row's container. Pictures load through one ImageLoader shared by all rows. Each goods view
 * opens ShangpinxqActivity with the goods id as shop_id.
 */
package com.gartevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gartevex.R;
import com.example.gartevex.ShangpinxqActivity;
import com.example.liul.json.Good;
import com.example.liul.json.Goods;
import com.milatec.frame.image.ImageLoader;

import java.util.List;

/**
 * 首页分类商品：每行一个分类名称和它的商品（图片、名称、价格），点商品进入商品详情。
 */
public class Mylistforscrolladapter extends BaseAdapter {

	Context context;
	List<Good> list;
	LayoutInflater inflater;
	private ImageLoader imageLoader;

	public Mylistforscrolladapter(Context context, List<Good> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// ImageLoader's cache is static, so rows shown again reuse pictures that were already
		// downloaded.
		imageLoader = new ImageLoader(context);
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
			convertView = inflater.inflate(R.layout.item_mylistforscroll, parent, false);
		}
		TextView item_good_cate = (TextView) convertView.findViewById(R.id.item_good_cate);
		LinearLayout item_good_lin = (LinearLayout) convertView.findViewById(R.id.item_good_lin);
		Good good = list.get(position);
		item_good_cate.setText(good.getCate_name());
		// A recycled row still holds the previous category's goods views, so they are removed
		// before this category's goods are added.
		item_good_lin.removeAllViews();
		for (final Goods goods : good.getGoods()) {
			// Inflated against the container so it gets its layout params, but not attached. The
			// addView below attaches it.
			View v = inflater.inflate(R.layout.item_goods, item_good_lin, false);
			ImageView item_goods_pic = (ImageView) v.findViewById(R.id.item_goods_pic);
			TextView item_goods_name = (TextView) v.findViewById(R.id.item_goods_name);
			TextView item_goods_price = (TextView) v.findViewById(R.id.item_goods_price);
			imageLoader.disPlay(item_goods_pic, goods.getPic());
			item_goods_name.setText(goods.getName());
			String sell_price = goods.getSell_price();
			// A null, empty or "0.00" price is shown as 面议, while "12.00" shows as ￥12.00.
			if (sell_price == null || sell_price.equals("") || sell_price.equals("0.00")) {
				item_goods_price.setText("面议");
			} else {
				item_goods_price.setText("￥" + sell_price);
			}
			// goods is final, so each listener captures its own item.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ShangpinxqActivity.class);
					intent.putExtra("shop_id", goods.getId());
					context.startActivity(intent);
				}
			});
			item_good_lin.addView(v);
		}
		return convertView;
	}
}
