/*
 * Shows the refund layout with no title bar. The back text is the only view with a listener, and
 * it closes the screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 退款
 */
public class TuikuanActivity extends Activity implements View.OnClickListener{
	private TextView tuikuan_tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
		setContentView(R.layout.activity_tuikuan);
		tuikuan_tv_back=(TextView)findViewById(R.id.tuikuan_tv_back);
		tuikuan_tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tuikuan_tv_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
