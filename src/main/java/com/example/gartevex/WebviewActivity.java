package com.example.gartevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WebviewActivity extends BaseAty {

	@ViewInject(R.id.webview)public WebView webview;
	@ViewInject(R.id.webview_img_back)public ImageView webview_img_back;
	@ViewInject(R.id.web_title)public TextView web_title;
	
	private String ad_url="",detail="";
	private int mode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initialized() {
		Intent intent= getIntent();  
		ad_url=intent.getStringExtra("ad_url");
		detail=intent.getStringExtra("detail");
		mode=intent.getIntExtra("aa", 0);

	}

	@Override
	protected void requestData() {
		// mode 2 renders the detail extra as HTML, mode 1 loads ad_url, and any other value leaves the
		// page empty. mode 2 needs a non-null detail.
		if(mode==2){
			web_title.setText("图文详情");
			// Order matters here. "&amp;" is dropped first, so "&amp;lt;p&amp;gt;" becomes
			// "lt;pgt;" and then "<p>".
			detail=detail.replaceAll("&amp;","");//将多余的元素去除
			detail=detail.replaceAll("quot;", "\"");
			detail=detail.replaceAll("lt;", "<");
			detail=detail.replaceAll("gt;", ">");	
			webview.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
		}
		if(mode==1){
			web_title.setText("商品详情");
			webview.loadUrl(ad_url);
		}
	}
	
	@Override
	@OnClick({ R.id.webview_img_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_img_back:
			this.finish();
			break;
		}
		super.onClick(v);
	}

}
