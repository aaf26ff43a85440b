/*
 * Search entry screen. It opens with the soft keyboard toggled and focus in the text field. The
 * search button forwards the typed text as the keywords extra to one of five result screens,
 * chosen by the caller's search_code extra, and the back image just closes it.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SousuoActivity extends Activity implements View.OnClickListener {

	private EditText sousuo_search_etxt_text;
	private ImageView search_img_back;
	private TextView search_tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
		setContentView(R.layout.aty_search);
		
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   

		 
		search_img_back = (ImageView) findViewById(R.id.search_img_back);
		search_tv_cancle = (TextView) findViewById(R.id.search_tv_cancle);
		search_img_back.setOnClickListener(this);
		search_tv_cancle.setOnClickListener(this);
		sousuo_search_etxt_text = (EditText) findViewById(R.id.sousuo_search_etxt_text);
		sousuo_search_etxt_text.requestFocus();//自动获取焦点
		// Returning true consumes every keyboard editor action, so the keyboard's action key does
		// not search; only the search button does.
		sousuo_search_etxt_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.search_img_back:
			finish();
			break;
		// 搜索
		case R.id.search_tv_cancle:

			// 传出数据到对应页面
			Bundle bundle = new Bundle();
			// The caller must set search_code. Values "1" to "5" pick SearchResultActivity through
			// SearchResultActivity5, so "4", as sent by the inquiry list, opens
			// SearchResultActivity4, and any other value starts nothing.
			String search_code = this.getIntent().getExtras()
					.getString("search_code");
			if (search_code.equals("1")) {

				Intent intent = new Intent(SousuoActivity.this,
						SearchResultActivity.class);
				// The text is read at click time, and an empty field still sends an empty keyword
				// string.
				bundle.putString("keywords", sousuo_search_etxt_text.getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (search_code.equals("2")) {
				Intent intent = new Intent(SousuoActivity.this,
						SearchResultActivity2.class);
				bundle.putString("keywords", sousuo_search_etxt_text.getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (search_code.equals("3")) {
				Intent intent = new Intent(SousuoActivity.this,
						SearchResultActivity3.class);
				bundle.putString("keywords", sousuo_search_etxt_text.getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (search_code.equals("4")) {
				Intent intent = new Intent(SousuoActivity.this,
						SearchResultActivity4.class);
				bundle.putString("keywords", sousuo_search_etxt_text.getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);

			}else if (search_code.equals("5")) {
				Intent intent = new Intent(SousuoActivity.this,
						SearchResultActivity5.class);
				bundle.putString("keywords", sousuo_search_etxt_text.getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);

			}

			break;
		default:
			break;
		}
	}

}
