/*
 * Shows one saved delivery address and lets the user make it the default or delete it. onCreate
 * binds the views and calls get_id, which fetches the address whose id is stored under
 * "address_id" in the "test" preferences and writes the reply into the text views. The two buttons
 * send their own GET requests keyed by the same stored ids. Each of them shows the server's
 * message, returns RESULT_OK on the launching intent with a boolean extra ("flag1" for delete,
 * "flag" for default), and closes the screen.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.Map;

public class Address2Activity extends Activity implements View.OnClickListener{
	
	/**
	 * Bound once in onCreate; get_id's callback writes into the text views, so they must be bound
	 * before that request is made.
	 */
	private ImageView address2_back;
	private TextView address2_tv_id_address;
	private TextView address2_tv_mobile;
	private TextView address2_tv_consignee;
	private TextView address2_tv_address;
	private TextView address2_tv_tel;
	private TextView address2_tv_zipcode;
	private FButton address2_fb_default;
	private FButton address2_fbtn_delete;
	/**
	 * Set from the "defaultaddress" entry of the detail reply; it stays null until get_id's
	 * callback has run.
	 */
	private String defaultaddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
		setContentView(R.layout.activity_address2);
		
		address2_back = (ImageView) findViewById(R.id.address2_back);
		address2_tv_id_address = (TextView) findViewById(R.id.address2_tv_id_address);
		address2_tv_mobile = (TextView) findViewById(R.id.address2_tv_mobile);
		address2_tv_consignee = (TextView) findViewById(R.id.address2_tv_consignee);
		address2_tv_address = (TextView) findViewById(R.id.address2_tv_address);
		address2_tv_tel = (TextView) findViewById(R.id.address2_tv_tel);
		address2_tv_zipcode = (TextView) findViewById(R.id.address2_tv_zipcode);
		address2_fb_default = (FButton) findViewById(R.id.address2_fb_default);
		address2_fbtn_delete = (FButton) findViewById(R.id.address2_fbtn_delete);
		
		address2_back.setOnClickListener(this);
		address2_fb_default.setOnClickListener(this);
		address2_fbtn_delete.setOnClickListener(this);
		
		
		// Called last, after every view is bound, because its callback fills those views.
		get_id();
	}
    @Override
	public void onClick(View v) {
		// Routes by view id; any other clicked view falls through to default and does nothing.
		switch (v.getId()) {
		case R.id.address2_back:
			finish();
			break;
		case R.id.address2_fb_default:
			get_fb_default();//设置默认地址
			break;
		case R.id.address2_fbtn_delete:
			get_fb_delete();//删除地址
			break;
		default:
			break;
		}
		
	}
	/**
	 * Deletes the address whose id is stored under "address_id"; when that key is missing, the
	 * request carries the empty string.
	 */
	public void get_fb_delete()
    {

    	SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
    	   String id=sharedPreferences.getString("address_id", "");
    	
    	
    	RequestParams params = new RequestParams();
   
		params.addQueryStringParameter("address_id", id);

		ApiTool apiTool = new ApiTool();
		apiTool.getApi( "http://shop-api.example/index.php/Api/MemberAddress/deleteMemberAddress",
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
						// Shows the "message" entry of the error map.
						ToastUtils.show(Address2Activity.this, error.get("message"));

					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {

						// No result flag is examined: every completed reply shows its message and
						// ends the screen with RESULT_OK.
						ToastUtils.show(Address2Activity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message")) ;
						// Reuses the starting intent as the result; "flag1" lets the caller tell a
						// deletion apart from a default change, which sets "flag".
						Intent intent=getIntent();
						intent.putExtra("flag1", true);
						setResult(RESULT_OK, intent);
						finish();
				

					}

					@Override
					public void onCancelled() {
					}

				});
    	
    	
    }
	/**
	 * Unlike delete, this sends the member "id" as well as "address_id", both read from the same
	 * "test" preferences.
	 */
	public void get_fb_default()
	{
		
		  SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		   String id=sharedPreferences.getString("id", "");
		   String address_id=sharedPreferences.getString("address_id", "");
		 
		  RequestParams params = new RequestParams();
		   
			params.addQueryStringParameter("id", id);
			params.addQueryStringParameter("address_id", address_id);

			ApiTool apiTool = new ApiTool();
			apiTool.getApi( "http://shop-api.example/index.php/Api/MemberAddress/setDefault",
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
							ToastUtils.show(Address2Activity.this, error.get("message"));

						}

						@Override
						public void onComplete(String requestUrl, String jsonStr) {

							// Same ending as delete, but marks the result with "flag" so the
							// caller can refresh its default address.
							ToastUtils.show(Address2Activity.this, JSONUtils.parseKeyAndValueToMap(jsonStr).get("message")) ;
							Intent intent=getIntent();
							intent.putExtra("flag", true);
							setResult(RESULT_OK, intent);
							finish();
						
					

						}

						@Override
						public void onCancelled() {
						}

					});
	}
	/**
	 * Loads the detail of the stored address and fills the screen from the reply.
	 */
	public void get_id()
	{
		   SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		   String id=sharedPreferences.getString("address_id", "");
		   RequestParams params = new RequestParams();
		   
			params.addQueryStringParameter("address_id", id);

			ApiTool apiTool = new ApiTool();
			apiTool.getApi( "http://shop-api.example/index.php/Api/MemberAddress/memberAddressInfo",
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
							ToastUtils.show(Address2Activity.this, error.get("message"));

						}

						@Override
						public void onComplete(String requestUrl, String jsonStr) {
							
						
							// Each value comes from a fresh parse of the same reply string; they
							// are all read before any view is touched.
							String province_name=JSONUtils.parseKeyAndValueToMap(jsonStr).get("province_name");
							String city_name=JSONUtils.parseKeyAndValueToMap(jsonStr).get("city_name");
							String district_name=JSONUtils.parseKeyAndValueToMap(jsonStr).get("district_name");
							String address=JSONUtils.parseKeyAndValueToMap(jsonStr).get("address");
							String zipcode=JSONUtils.parseKeyAndValueToMap(jsonStr).get("zipcode");
							String tel=JSONUtils.parseKeyAndValueToMap(jsonStr).get("tel");
							String mobile=JSONUtils.parseKeyAndValueToMap(jsonStr).get("mobile");
							defaultaddress=JSONUtils.parseKeyAndValueToMap(jsonStr).get("defaultaddress");
							String consignee=JSONUtils.parseKeyAndValueToMap(jsonStr).get("consignee");
							// Writes the consignee to standard output.
							System.out.println("联系人名称consignee-----------"+consignee);
							
							// Joins the three region names with two spaces each, e.g. "A", "B",
							// "C" gives "A  B  C"; a null part would appear as the text "null".
							address2_tv_id_address.setText(province_name+"  "+city_name+"  "+district_name+"");
							address2_tv_mobile.setText(mobile);
							address2_tv_consignee.setText(consignee);
							address2_tv_address.setText(address);
							address2_tv_tel.setText(tel);
							address2_tv_zipcode.setText(zipcode);

						}

						@Override
						public void onCancelled() {
						}

					});
	}

}
