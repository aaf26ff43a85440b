/*
 * Collects the phone number tied to a bank card and continues to CardcodeActivity1. Unlike the
 * address screens it extends Activity directly, so it inflates its layout and looks up its views
 * by hand in onCreate.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zero.android.common.view.FButton;

public class CardcodeActivity extends Activity implements View.OnClickListener {

	
	private ImageView card_tv_back2;

	private EditText card_ed_phonenum2;
	private FButton card_fbt_next2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.person_settings_change_card2);
	    
	    card_tv_back2=(ImageView) findViewById(R.id.card_tv_back2);
	    card_ed_phonenum2=(EditText) findViewById(R.id.card_ed_phonenum2);
	    card_fbt_next2=(FButton) findViewById(R.id.card_fbt_next2);
	    
	    card_tv_back2.setOnClickListener(this);
	    card_fbt_next2.setOnClickListener(this);
	    
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
    case R.id.card_tv_back2:
		finish();
		break;
    case R.id.card_fbt_next2:
    	// Leading and trailing spaces are trimmed, so input of only spaces counts as empty.
    	String phone=card_ed_phonenum2.getText().toString().trim();
    	SharedPreferences mySharedPreferences= getSharedPreferences("test", 
                Activity.MODE_PRIVATE); 
    	
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        
        // The number is saved under bank_card_phone before the empty check, so an empty entry
        // still overwrites any stored value.
        editor.putString("bank_card_phone",phone);
        editor.commit();
        
        System.out.println("bank_card_phone++++++++++++"+phone);
		// Empty input only shows a toast and stays on this screen; otherwise the next step opens.
		if(phone.equals("")){
			Toast.makeText(this, "请填写手机号！", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent (CardcodeActivity.this, CardcodeActivity1.class);
			startActivity(intent);
		}
		break;
	}
	}

}
