/*
 * A form for adding a delivery address. The layout comes from getLayoutResId, and the @ViewInject
 * fields must already be bound when super.onCreate returns, since onCreate uses them right away.
 * Tapping the region text opens Address5Activity for a result. When that returns RESULT_OK with
 * "flag" set, the region label is read back from the "test" preferences. Saving posts the member
 * id, the province, city and district from preferences, and the five form fields. The screen
 * closes with "flag2" only when the server reports "success".
 */
package com.example.gartevex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

public class Address3Activity  extends BaseAty implements View.OnClickListener,AdapterView.OnItemClickListener,PagingListView.Pagingable{
	
	/**
	 * Filled by xUtils view injection from the matching layout ids, not by findViewById.
	 */
	@ViewInject(R.id.address3_back)
	public ImageView address3_back;
	@ViewInject(R.id.address3_tv_id_address)
	public TextView address3_tv_id_address;
	@ViewInject(R.id.address3_fbtn_save)
	public FButton address3_fbtn_save ;
	@ViewInject(R.id.address3_tv_mobile)
	public EditText address3_tv_mobile;
	@ViewInject(R.id.address3_tv_consignee)
	public EditText address3_tv_consignee;
	@ViewInject(R.id.address3_tv_address)
	public EditText address3_tv_address;
	@ViewInject(R.id.address3_tv_tel)
	public EditText address3_tv_tel;
	@ViewInject(R.id.address3_tv_zipcode)
	public EditText address3_tv_zipcode;
	 /**
	  * Request code that links the region picker's answer to onActivityResult; it only has to
	  * match the value checked there.
	  */
	 private final int REQUSE_ADDRESS=0X234;

   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		address3_back.setOnClickListener(this);
		address3_tv_id_address.setOnClickListener(this);
		address3_fbtn_save.setOnClickListener(this);
		
		
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_address3;
	}

	@Override
	protected void initialized() {

	}

	@Override
	public void onLoadMoreItems() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address3_back:
			finish();
			break;
		case R.id.address3_tv_id_address:
			// Opens the region picker with no extras; its answer comes back through
			// onActivityResult under REQUSE_ADDRESS.
			startActivityForResult(Address5Activity.class,null, REQUSE_ADDRESS);
			break;
		case R.id.address3_fbtn_save:
			post_save();
			break;
			
		default:
			break;
		}

	}

	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {

	}

	@Override
	public void onError(Map<String, String> error) {
		// Shows the "message" entry of an error passed to this activity's own listener.
		ToastUtils.show(this, error.get("message"));
	}

	@Override
	protected void requestData() {

	}
	/**
	 * Builds and posts a new address. The region parts come from the "test" preferences rather
	 * than from the form, so a missing key is sent as the empty string.
	 */
	public void post_save()
	{
		 SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		 String id=sharedPreferences.getString("id", "");
		 String  province=sharedPreferences.getString("province", "");
		 String  city=sharedPreferences.getString("city", "");
		 String  district=sharedPreferences.getString("district", "");
		 // Trimming turns input made only of spaces into the empty string before it is sent.
		 String mobile=address3_tv_mobile.getText().toString().trim();
		 String consignee=address3_tv_consignee.getText().toString().trim();
		 String address=address3_tv_address.getText().toString().trim();
		 String tel=address3_tv_tel.getText().toString().trim();
		 String zipcode=address3_tv_zipcode.getText().toString().trim();
		
		 

		 
		 
		    RequestParams params = new RequestParams();
		    // Body parameters together with postApi send these fields as a form body, not as a
		    // query string.
		    params.addBodyParameter("id",id);
		    params.addBodyParameter("province",province);
		    params.addBodyParameter("city",city);
		    params.addBodyParameter("district",district);
		    params.addBodyParameter("mobile",mobile);
		    params.addBodyParameter("consignee",consignee);
		    params.addBodyParameter("address",address);
		    params.addBodyParameter("tel",tel);
		    params.addBodyParameter("zipcode",zipcode);
		
	        ApiTool apiTool = new ApiTool();
	        apiTool.postApi( "http://shop-api.example/index.php/Api/MemberAddress/addMemberAddress",
	        		params, new ApiListener() {

	        			@Override
	        			public void onStarted() {

	        			}

	        			@Override
	        			public void onLoading(long total, long current,
	        					boolean isUploading) {

	        			}

	        			@Override
	        			public void onException(Exception exception) {

	        			}

	        			@Override
	        			public void onError(Map<String, String> error) {
	        				ToastUtils.show(Address3Activity.this, error.get("message"));

	        			}

	        			@Override
	        			public void onComplete(String requestUrl, String jsonStr) {

	        				// The message is shown whatever the outcome; a missing "flag" compares
	        				// as not equal, so the screen stays open.
	        				ToastUtils.show(Address3Activity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message")) ;
	        				String flag=JSONUtils.parseKeyAndValueToMap(jsonStr).get("flag");
	        				if("success".equals(flag))
	        				{
	        				// Only on "success" does the caller get RESULT_OK with "flag2", so it
	        				// can tell a new address apart from the other address results.
	        				Intent intent=getIntent();
	        				intent.putExtra("flag2", true);
							setResult(RESULT_OK, intent);
	        				finish();
	        				}
	        


	        			}

	        			@Override
	        			public void onCancelled() {

	        			}

	        		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker, or any result other than RESULT_OK, leaves the region label
		// unchanged.
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case REQUSE_ADDRESS:
				// The data null check guards a result sent without an intent; the flag must also
				// be true before the label is updated.
				if(data !=null && data.getBooleanExtra("flag", false))
				{
					   SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		        	       // The label text comes from preferences, not from the result intent,
		        	       // which carries only the flag.
		        	       String   total=sharedPreferences.getString("shengShiQuString", "");
		        	       address3_tv_id_address.setText(total);
					
				}
				
				
				break;			

			default:
				break;
			}
		}
		
	}
		
}
