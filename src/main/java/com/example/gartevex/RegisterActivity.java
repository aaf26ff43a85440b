/*
 * Runs the first registration screen: both buttons open Register2Activity and differ only in the
 * "role" extra, 1 for the person button and 2 for the company button, while the back image closes
 * the screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.zero.android.common.view.FButton;

public class RegisterActivity extends Activity implements View.OnClickListener
{


	private FButton register1_fbtn_person,register1_fbtn_company; 
	
	private ImageView register1_img_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register1);
		Intent intent = getIntent(); 
		register1_fbtn_person = (FButton) findViewById(R.id.register1_fbtn_person);
		register1_fbtn_company = (FButton) findViewById(R.id.register1_fbtn_company);
		register1_img_back = (ImageView) findViewById(R.id.register1_img_back);
		register1_img_back.setOnClickListener(this);
		register1_fbtn_company.setOnClickListener(this);
		register1_fbtn_person.setOnClickListener(this);
	}
	

	 

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.register1_img_back:
			finish();
			break;
		case R.id.register1_fbtn_person:
			Intent intent = new Intent(this, Register2Activity.class);
			// Register2Activity reads this extra with a default of 0, so this screen only ever
			// supplies 1 or 2.
			intent.putExtra("role", 1);
			startActivity(intent);
			
			break;
		case R.id.register1_fbtn_company:
			Intent intent1 = new Intent(this, Register2Activity.class);
			intent1.putExtra("role", 2);
			startActivity(intent1);

			break;
		}
	} 
	 
}
