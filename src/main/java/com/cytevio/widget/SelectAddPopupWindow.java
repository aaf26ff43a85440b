/*
 * Builds a white, wrap-sized popup with two entries. Each click first starts its page from the
 * given activity, then hands the clicked view to itemsOnClick so the caller can dismiss the popup.
 */
package com.cytevio.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gartevex.HomepageActivity;
import com.example.gartevex.MyxiaoxiActivity;
import com.example.gartevex.R;

/**
 * 订单页右上角的弹出菜单：首页、消息。点一项打开对应页面，再交给 itemsOnClick（调用者在那里关闭弹出框）。
 */
public class SelectAddPopupWindow extends PopupWindow {

	private TextView pop_tv_home, pop_tv_news;

	public SelectAddPopupWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_select_add, null);
		pop_tv_home = (TextView) view.findViewById(R.id.pop_tv_home);
		pop_tv_news = (TextView) view.findViewById(R.id.pop_tv_news);
		pop_tv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is started before the callback runs, so it opens even if the callback
				// dismisses the popup.
				context.startActivity(new Intent(context, HomepageActivity.class));
				itemsOnClick.onClick(v);
			}
		});
		pop_tv_news.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyxiaoxiActivity.class));
				itemsOnClick.onClick(v);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with outside touches on means touching outside or pressing back closes
		// the popup. The background set below is what lets outside touches dismiss a popup on
		// older platform versions.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
