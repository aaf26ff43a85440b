/*
 * Hosts two fragments in one frame, one for filling in a new form and one for choosing an existing
 * one. Two header tabs switch between them. The stored role picks which set of labels the header
 * and tabs show. The incoming shopid is kept in a static field.
 */
package com.example.gartevex;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevio.fragment.Fillquotation_new;
import com.cytevio.fragment.Fillquotation_old;

public class FillQuotationActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Static, so it holds the shopid of the most recently created instance and is shared across
	 * all instances.
	 */
	public static String shopid;
	private ImageView quotation_img_back;
	private TextView quo_tv_head;
	private TextView fill_new, fill_old;
	private Fillquotation_new newQuotationFragment;
	private Fillquotation_old oldQuotationFragment;
	private View view1, view2;
	private FragmentManager fragmentManager;
	private FrameLayout fill_frame;
	private String role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fill_quotation);
		shopid = this.getIntent().getStringExtra("shopid");
		fill_new = (TextView) findViewById(R.id.fill_new);
		fill_old = (TextView) findViewById(R.id.fill_old);
		quo_tv_head = (TextView) findViewById(R.id.quo_tv_head);
		quotation_img_back = (ImageView) findViewById(R.id.quotation_img_back);
		fill_frame = (FrameLayout) findViewById(R.id.fill_frame);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		newQuotationFragment = new Fillquotation_new();
		oldQuotationFragment = new Fillquotation_old();
		fill_new.setOnClickListener(this);
		fill_old.setOnClickListener(this);
		quotation_img_back.setOnClickListener(this);
		// The new-form fragment is shown first and only its tab text is highlighted. The underline
		// views get their colour only after a tab is clicked.
		fragmentManager = getSupportFragmentManager();
		// 默认选中，新的 询价单 Fragment
		fill_new.setTextColor(Color.rgb(0, 99, 0));
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fill_frame, newQuotationFragment).commit();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"test", MODE_PRIVATE);
		role = mySharedPreferences.getString("role", "");
		// Role "2" gets one set of header and tab labels. Every other value gets the other set,
		// including a missing role, which reads as "".
		if (role.equals("2")) {
			quo_tv_head.setText("填写询价单");
			fill_new.setText("填写新的询价单");
			fill_old.setText("选择已有询价单");
		}else {
			quo_tv_head.setText("填写报价单");
			fill_new.setText("填写新的报价单");
			fill_old.setText("选择已有报价单");
		}
		
	}

	@Override
	public void onClick(View v) {
		// Both tabs are reset before the switch, so exactly one ends up highlighted; a back click
		// also clears them before finishing.
		fill_new.setTextColor(Color.BLACK);
		fill_old.setTextColor(Color.BLACK);
		view1.setBackgroundColor(Color.WHITE);
		view2.setBackgroundColor(Color.WHITE);

		switch (v.getId()) {
		case R.id.quotation_img_back:
			finish();
			break;

		case R.id.fill_new:
			fill_new.setTextColor(Color.rgb(0, 99, 0));
			view1.setBackgroundColor(Color.parseColor("#009900"));
			FragmentTransaction transaction1 = fragmentManager.beginTransaction();
			// The two fragment instances are reused, so each replace swaps the same objects in and
			// out of the frame.
			transaction1.replace(R.id.fill_frame, newQuotationFragment).commit();
			break;

		case R.id.fill_old:
			fill_old.setTextColor(Color.rgb(0, 99, 0));
			view2.setBackgroundColor(Color.parseColor("#009900"));
			FragmentTransaction transaction2 = fragmentManager.beginTransaction();
			transaction2.replace(R.id.fill_frame, oldQuotationFragment).commit();
			break;

		}

	}

}
