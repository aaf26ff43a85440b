/*
 * Collects up to three tiers of pricing, each with two quantity fields, a unit price and a freight
 * fee, and returns them to the caller. The add button reveals the second row and then the third,
 * and extraRows counts how many have been revealed. On confirm, each row's four fields are copied
 * into that row's map, and the maps of the visible rows are appended to list. list is then stored
 * as a JSON array string under "shop_json" in the "test" preferences, and the activity finishes
 * with RESULT_OK and flag set to true.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zero.android.common.view.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class QipiliangActivity extends Activity implements OnClickListener {
	private ImageView qipiliang_img_back; 
	private ImageView qipiliang_img_add;
	private LinearLayout qipiliang_LL1,qipiliang_LL2,qipiliang_LL3;
	private EditText qipiliang_et_shuliang1,qipiliang_et_shuliang11,qipiliang_et_danjia1,qipiliang_et_youfei1,//阶梯价一
			         qipiliang_et_shuliang2,qipiliang_et_shuliang22,qipiliang_et_danjia2,qipiliang_et_youfei2,//阶梯价二
					 qipiliang_et_shuliang3,qipiliang_et_shuliang33,qipiliang_et_danjia3,qipiliang_et_youfei3;//阶梯价三
	private FButton fb_ok_qipiliang;  //确定
	/**
	 * Each map holds one tier under the keys onsell_start, undersell_start, sell_price and
	 * freight, and is filled on confirm.
	 */
	Map<String,String> json=new HashMap<String, String>();//阶梯价一
	Map<String,String> json1=new HashMap<String, String>();//阶梯价二
	Map<String,String> json2=new HashMap<String, String>();//阶梯价三
	private JSONArray jsonArray = new JSONArray();//阶梯价
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();//阶梯价允许最多三条
	/**
	 * Counts the rows revealed beyond the first: 0 means LL2 and LL3 have not been revealed, 1
	 * means LL2 has, and 2 means both have. It never goes above 2.
	 */
	private int extraRows=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qipiliang);
		
		qipiliang_img_back=(ImageView)findViewById(R.id.qipiliang_img_back);
		qipiliang_img_add=(ImageView)findViewById(R.id.qipiliang_img_add);
		fb_ok_qipiliang=(FButton)findViewById(R.id.fb_ok_qipiliang);
		qipiliang_et_shuliang1=(EditText)findViewById(R.id.qipiliang_et_shuliang1);
		qipiliang_et_shuliang11=(EditText)findViewById(R.id.qipiliang_et_shuliang11);
		qipiliang_et_danjia1=(EditText)findViewById(R.id.qipiliang_et_danjia1);
		qipiliang_et_youfei1=(EditText)findViewById(R.id.qipiliang_et_youfei1);
		qipiliang_et_shuliang2=(EditText)findViewById(R.id.qipiliang_et_shuliang2);
		qipiliang_et_shuliang22=(EditText)findViewById(R.id.qipiliang_et_shuliang22);
		qipiliang_et_danjia2=(EditText)findViewById(R.id.qipiliang_et_danjia2);
		qipiliang_et_youfei2=(EditText)findViewById(R.id.qipiliang_et_youfei2);
		qipiliang_et_shuliang3=(EditText)findViewById(R.id.qipiliang_et_shuliang3);
		qipiliang_et_shuliang33=(EditText)findViewById(R.id.qipiliang_et_shuliang33);
		qipiliang_et_danjia3=(EditText)findViewById(R.id.qipiliang_et_danjia3);
		qipiliang_et_youfei3=(EditText)findViewById(R.id.qipiliang_et_youfei3);
		
		qipiliang_LL1=(LinearLayout)findViewById(R.id.qipiliang_LL1);
		qipiliang_LL2=(LinearLayout)findViewById(R.id.qipiliang_LL2);
		qipiliang_LL3=(LinearLayout)findViewById(R.id.qipiliang_LL3);
		qipiliang_img_back.setOnClickListener(this);
		qipiliang_img_add.setOnClickListener(this);
		fb_ok_qipiliang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.qipiliang_img_back: //返回上一级
				finish();
				break;
			case R.id.qipiliang_img_add: //阶梯价加法
			       // The first tap reveals row two, the second reveals row three, and any later
			       // tap only shows a toast.
			       if(extraRows==0){
			    	   qipiliang_LL2.setVisibility(View.VISIBLE);  
			    	   extraRows++;
			       }else if(extraRows==1){
			    	   qipiliang_LL3.setVisibility(View.VISIBLE);
			    	   extraRows++;
			       }else{
			    	   Toast.makeText(this, "起批量最多三条", Toast.LENGTH_SHORT).show();
			       }
				break;
			case R.id.fb_ok_qipiliang: //确定按钮
				//阶梯价1
				String shuliang1=qipiliang_et_shuliang1.getText().toString();
				String shuliang11=qipiliang_et_shuliang11.getText().toString();
				String danjia1=qipiliang_et_danjia1.getText().toString();
				String youfei1=qipiliang_et_youfei1.getText().toString();
				// Values are stored exactly as typed, without parsing; an empty field is stored as
				// an empty string.
				json.put("onsell_start", shuliang1);
				json.put("undersell_start", shuliang11);
				json.put("sell_price", danjia1);
				json.put("freight", youfei1);
				//阶梯价2
				String shuliang2=qipiliang_et_shuliang2.getText().toString();
				String shuliang22=qipiliang_et_shuliang22.getText().toString();
				String danjia2=qipiliang_et_danjia2.getText().toString();
				String youfei2=qipiliang_et_youfei2.getText().toString();
				json1.put("onsell_start", shuliang2);
				json1.put("undersell_start", shuliang22);
				json1.put("sell_price", danjia2);
				json1.put("freight", youfei2);
				//阶梯价3
				String shuliang3=qipiliang_et_shuliang3.getText().toString();
				String shuliang33=qipiliang_et_shuliang33.getText().toString();
				String danjia3=qipiliang_et_danjia3.getText().toString();
				String youfei3=qipiliang_et_youfei3.getText().toString();
				json2.put("onsell_start", shuliang3);
				json2.put("undersell_start", shuliang33);
				json2.put("sell_price", danjia3);
				json2.put("freight", youfei3);
				
				
				// The row count comes from visibility, not from extraRows; for example, with LL2
				// visible and LL3 not, json and json1 are added.
				if(qipiliang_LL3.getVisibility()==View.VISIBLE){//表示阶梯价有3层
					list.add(json);
					list.add(json1);
					list.add(json2);
				}else if(qipiliang_LL2.getVisibility()==View.VISIBLE){//表示阶梯价有2层
					list.add(json);
					list.add(json1);
				}else{  //表示阶梯价只有一层
					list.add(json);
				}
				// new JSONArray(Collection) turns each map into a JSON object, giving something
				// like
				// [{"onsell_start":"10","undersell_start":"50","sell_price":"3","freight":"5"}].
				jsonArray=new JSONArray(list);//list转换为JSONArray
                String jA = jsonArray.toString();
                System.out.println("list------------"+list.toString());
                SharedPreferences mySharedPreferences=getSharedPreferences("test", QipiliangActivity.MODE_PRIVATE);
                SharedPreferences.Editor editor=mySharedPreferences.edit();
                editor.putString("shop_json", jA);// 将JSONArray转换为String的JSONArray存储到SharedPreferences
                // commit writes synchronously before the result is set, so shop_json is already
                // saved when the caller receives the result.
                editor.commit();
				// The launching intent is reused as the result data, so the caller sees flag true
				// together with RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("flag", true);
			    setResult(RESULT_OK, intent);
				finish();
				break;
		}
		
	}


	

}
