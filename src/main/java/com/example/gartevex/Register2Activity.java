/*
 * Runs the second registration step: it collects the account fields, lets the user check at most
 * one of the gongying and caigou options, requests a verification code and picks one category
 * before handing everything to Register3Activity. Clicks arrive in onClick. The code button and
 * the fanwei label start network calls, and their replies come back through onComplete, which
 * picks a branch by a substring of the request URL. A sendVerify reply starts the 60-second
 * MyCount that locks the code button. A getThirdCate reply opens showFanweiDialog, whose selection
 * sets the fanwei text and the id field. The next button joins the fields into one comma-separated
 * xinxi extra, and the part order there must match the indexes Register3Activity reads.
 */
package com.example.gartevex;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ToastUtils;
import cn.zero.android.common.view.FButton;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.Yanzhengma;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Register2Activity extends BaseAty implements View.OnClickListener {

	private static String URL = "http://market.example/index.php/Api/RegisterLogin/categoryList";
	private static String url1 = "http://market.example/index.php/Api/RegisterLogin/sendVerify";
	private FButton register2_fbtn_code,register2_fbtn_next;
	private TextView register2_tv_caigou, register2_tv_gongying,register2_tv_fanwei;
	private ImageView register2_img_back;
	private EditText register2_et_name,register2_et_pass1,register2_et_pass2,
	 register2_et_phone,register2_et_qq,register2_et_verify;
	/**
	 * Created in initialized; the code-button branch of onClick calls it, so initialized must have
	 * run before any click.
	 */
	private Yanzhengma yanzhengma;
	/**
	 * Holds the message field of a sendVerify reply whose flag is "success".
	 */
	private String vCode;
	/**
	 * Created on the first successful sendVerify reply and reused for later ones.
	 */
	private MyCount myCount;
	/**
	 * Category id taken from the same list row as the text shown in register2_tv_fanwei, so the
	 * two are set together.
	 */
	private String id;
	/**
	 * Read from the "role" extra, defaulting to 0 when absent; RegisterActivity sends 1 or 2.
	 */
	private int role;
	/**
	 * Both flags are 0 or 1, and the toggle branches never leave both at 1.
	 */
	private int gongyingChecked = 0;
	private int caigouChecked = 0;
	HashMap<String, Object> map = new HashMap<String, Object>();
	private Object value;
	List<Map<String, String>> list;
	private ArrayList<HashMap<String, Object>> allData;
	private int s=0;
	private List<String> persons;
	private AlertDialog dialog;
	private List<String> cate_name;
	/**
	 * Becomes "2" or "1" only when next is pressed with an option checked; a value once set stays
	 * for later presses.
	 */
	private String yonghu="0";
	private int yanzheng=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@OnClick({ R.id.register2_img_back, R.id.register2_tv_gongying,
			R.id.register2_tv_caigou, R.id.register2_tv_fanwei,
			R.id.register2_fbtn_next, R.id.register2_fbtn_code })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register2_img_back:
			finish();
			break;
		case R.id.register2_fbtn_code:

			String phonenumber = register2_et_phone.getText().toString();
			
			// Fixed type sent with the phone number; the reply is handled in onComplete under the
			// sendVerify branch.
			String type = "activate";
			yanzhengma.sendVerify(phonenumber, type, this);
			break;
		case R.id.register2_tv_gongying:
			// Clicking a checked gongying clears it. The two branches below both end with gongying
			// checked and caigou cleared, so the options act like radio buttons that can also both
			// be empty.
			if (gongyingChecked == 1) {
				Drawable nav_up = getResources().getDrawable(R.drawable.nopass);
				// setCompoundDrawables draws a drawable using its own bounds, so they are set to
				// its minimum size first; without bounds the icon would not appear.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register2_tv_gongying.setCompoundDrawables(nav_up, null, null,
						null);

				gongyingChecked = 0;
				return;
			}
			if (gongyingChecked == 0 && caigouChecked == 0) {
				
				Drawable nav_up = getResources().getDrawable(R.drawable.rememberpass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register2_tv_gongying.setCompoundDrawables(nav_up, null, null,
						null);
				gongyingChecked = 1;
				
				
				Drawable nav_up2 = getResources().getDrawable(R.drawable.nopass);
				nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(),
						nav_up2.getMinimumHeight());
				register2_tv_caigou.setCompoundDrawables(nav_up2, null, null,
						null);
				caigouChecked = 0;
				return;

			}
			if (caigouChecked == 1 && gongyingChecked == 0) {
				Drawable nav_up = getResources().getDrawable(R.drawable.rememberpass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				
				register2_tv_gongying.setCompoundDrawables(nav_up, null, null,
						null);
				gongyingChecked = 1;
				
				Drawable nav_up2 = getResources().getDrawable(R.drawable.nopass);
				nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(),
						nav_up2.getMinimumHeight());
				register2_tv_caigou.setCompoundDrawables(nav_up2, null, null,
						null);
				caigouChecked = 0;
				
				return;
			}

			break;

		case R.id.register2_tv_caigou:
			// Mirror of the gongying case: clicking a checked caigou clears it, otherwise caigou
			// becomes checked and gongying is cleared.
			if (caigouChecked == 1) {
				Drawable nav_up = getResources().getDrawable(R.drawable.nopass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register2_tv_caigou.setCompoundDrawables(nav_up, null, null,
						null);

				caigouChecked = 0;
				return;
			}
			if (caigouChecked == 0 && gongyingChecked == 0) {
				
				Drawable nav_up = getResources().getDrawable(R.drawable.rememberpass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register2_tv_caigou.setCompoundDrawables(nav_up, null, null,
						null);
				
				caigouChecked = 1;
				
				Drawable nav_up2 = getResources().getDrawable(R.drawable.nopass);
				nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(),
						nav_up2.getMinimumHeight());
				register2_tv_gongying.setCompoundDrawables(nav_up2, null, null,
						null);
				gongyingChecked = 0;
				return;

			}
			if (gongyingChecked == 1 && caigouChecked == 0) {
				
				Drawable nav_up = getResources().getDrawable(R.drawable.rememberpass);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				register2_tv_caigou.setCompoundDrawables(nav_up, null, null,
						null);
				
				caigouChecked = 1;
				
				Drawable nav_up2 = getResources().getDrawable(R.drawable.nopass);
				nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(),
						nav_up2.getMinimumHeight());
				register2_tv_gongying.setCompoundDrawables(nav_up2, null, null,
						null);
				gongyingChecked = 0;
				
				return;
			}

			break;

		case R.id.register2_tv_fanwei:
			// Passes this activity as the listener, so the category reply arrives in onComplete
			// and opens the dialog.
			MembergetgetThirdCate membergetgetThirdCate= new MembergetgetThirdCate();
			membergetgetThirdCate.getThirdCate(this);
		

			break;
		case R.id.register2_fbtn_next:
			String name = register2_et_name.getText().toString();
			String pass1 = register2_et_pass1.getText().toString();
			String pass2 = register2_et_pass2.getText().toString();
			String qq = register2_et_qq.getText().toString();
			String verify = register2_et_verify.getText().toString();
			String phone = register2_et_phone.getText().toString();
			String fanwei = register2_tv_fanwei.getText().toString();
			
			
			// Maps the checked option to the code sent on: gongying gives "2", caigou gives "1".
			if (gongyingChecked == 1) {
				yonghu = "2";
			} else if (caigouChecked == 1) {
				yonghu = "1";
			}
			// Refuses when any text field is empty, when neither option is checked, or when the
			// fanwei label still shows the fixed text it is compared with. For example, a filled
			// form with no option checked shows the toast and stops here.
			if (name.equals("") || pass1.equals("") || pass2.equals("")
					|| qq.equals("") || verify.equals("") || phone.equals("")||(gongyingChecked==0&&caigouChecked==0)|| fanwei .equals("经营业务范围")) {
				Toast.makeText(this, "各选项不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			
			Intent intent = new Intent(this,Register3Activity.class);
			
			// Part order is name, pass1, pass2, qq, phone, id, verify, role, yonghu, giving
			// indexes 0 to 8 after splitting. A field containing a comma would shift every later
			// index.
			String xinxi = name+","+pass1+","+pass2+","+qq+","+phone+","+id+","+verify+","+role+","+yonghu;
			intent.putExtra("xinxi", xinxi);
			intent.putExtra("yonghu", yonghu);
			startActivity(intent);
			break;

		}

	}

	
	

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		
		 
		// Both replies use the same callback, so the request URL is matched by substring to choose
		// the handler.
		if (requestUrl.contains("sendVerify")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The message is shown before the map is checked for emptiness, so it appears whatever
			// the flag says.
			ToastUtils.show(Register2Activity.this, map.get("message"));
			if (!MapUtils.isEmpty(map)) {
				if (map.get("flag").equals("success")) {
					showToast("发送成功");
					vCode = map.get("message");
					if (myCount == null) {
						// 60 000 ms total with a tick every 1 000 ms, which drives the countdown
						// label in MyCount.onTick.
						myCount = new MyCount(60 * 1000, 1000);
					}
					myCount.start();
				}
			}
		}
		if (requestUrl.contains("getThirdCate")) {
			// Each map is one category row; the dialog reads its "cate_name" and "id" keys.
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			showFanweiDialog(list);
		}

	}

	/**
	 * Shows each row's cate_name in a list dialog. Tapping a row writes that name into the fanwei
	 * label and stores the row's id, then closes the dialog.
	 */
	public void showFanweiDialog(final List<Map<String, String>> list) {

		// Rebuilt on every call so that list positions match the rows of the list just received.
		cate_name = new ArrayList<String>();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("经营范围");
		ListView lv = new ListView(this);
		
		builder.setView(lv);
		
		for (int i = 0; i < list.size(); i++) {
			String fanwei = list.get(i).get("cate_name");
			String cateId = list.get(i).get("id");
			cate_name.add(fanwei);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				Register2Activity.this, android.R.layout.simple_list_item_1,
				cate_name);

		lv.setAdapter(adapter);

		// The shown dialog is kept in a field so that the item listener can dismiss it.
		dialog = builder.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				String names = cate_name.get(position);

				register2_tv_fanwei.setText(names);

				// The same position indexes both cate_name and list, so the stored id belongs to
				// the name just shown.
				id = list.get(position).get("id");
				dialog.dismiss();
			}
		});

	}

	/**
	 * Countdown that locks the code button while it runs and unlocks it at the end.
	 */
	final class MyCount extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button's original text and green background and enables it again.
		 */
		public void onFinish() {

			register2_fbtn_code.setText("获取验证码");
			register2_fbtn_code.setTextColor(Color.WHITE);
			register2_fbtn_code.setBackgroundColor(Color.parseColor("#009900"));
			register2_fbtn_code.setEnabled(true);
		}

		/**
		 * Integer division truncates the remaining time. For example, 58 990 ms left gives 58, and
		 * the label reads "重新获取(58)" while the button stays disabled and grey.
		 */
		public void onTick(long millisUntilFinished) {
			register2_fbtn_code.setText("重新获取(" + millisUntilFinished / 1000
					+ ")");
			register2_fbtn_code.setBackgroundColor(Color.parseColor("#545454"));
			register2_fbtn_code.setTextColor(Color.WHITE);
			register2_fbtn_code.setEnabled(false);

		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_register2;
	}

	@Override
	protected void initialized() {
		// Must be read here, before next is pressed, because role goes into xinxi as part 7.
		role = getIntent().getIntExtra("role", 0);
		register2_fbtn_next = (FButton) findViewById(R.id.register2_fbtn_next);
		register2_fbtn_code = (FButton) findViewById(R.id.register2_fbtn_code);
		register2_tv_caigou = (TextView) findViewById(R.id.register2_tv_caigou);
		register2_tv_gongying = (TextView) findViewById(R.id.register2_tv_gongying);
		register2_tv_fanwei = (TextView) findViewById(R.id.register2_tv_fanwei);
		register2_img_back = (ImageView) findViewById(R.id.register2_img_back);
		register2_et_name = (EditText) findViewById(R.id.register2_et_name);
		register2_et_pass1 = (EditText) findViewById(R.id.register2_et_pass1);
		register2_et_pass2 = (EditText) findViewById(R.id.register2_et_pass2);
		register2_et_phone = (EditText) findViewById(R.id.register2_et_phone);
		register2_et_qq = (EditText) findViewById(R.id.register2_et_qq);
		register2_et_verify = (EditText) findViewById(R.id.register2_et_verify);
		yanzhengma = new Yanzhengma();

	}

	@Override
	protected void requestData() {

	}

	
	
	/**
	 * Non-static inner helper that passes the category URL with empty parameters and the given
	 * listener to ApiTool.getApi.
	 */
	public class MembergetgetThirdCate {


		public void getThirdCate(ApiListener apiListener) {
			String url = "http://market.example/index.php/Api/Category/getThirdCate";
			RequestParams params = new RequestParams();
			new ApiTool().getApi(url, params, apiListener);
		
		}

	
	}



}
