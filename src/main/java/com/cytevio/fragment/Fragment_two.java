/*
 * Loads the first-level categories and shows each one with its second-level names joined into one
 * string. Tapping a row stores that category's id and name in static fields, then swaps
 * Viewpager_two into the viewPager container on the back stack. The search box opens the search
 * screen with code "1".
 */
package com.cytevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.example.liul.http.MembergetFirstCate;
import com.example.liul.json.Fenlei1;
import com.example.gartevex.R;
import com.example.gartevex.SousuoActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.ui.BaseFragment;
import com.gartevex.adapter.ViewoneListadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fragment_two extends BaseFragment implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.search_tv_text)
	public TextView search_tv_text;
	@ViewInject(R.id.view_tow_lv)
	public ListView view_tow_lv;
	/**
	 * Raw category rows from the last reply; they are in the same order as the adapter's Fenlei1
	 * items, so a click position indexes them directly.
	 */
	private ArrayList<Map<String, String>> li=new ArrayList<Map<String,String>>();
	private ArrayList<Map<String, String>> list;
	private  List<Fenlei1> lis;
	/**
	 * Static, so the tapped category's id and name can be read without a reference to this
	 * fragment.
	 */
	public static String id2;
	public static String cate_name2;
	
	
	/** 此时已自动运行了onCreate和onCreateView方法 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view_tow_lv.setOnItemClickListener(this);
	}

	@Override
	@OnClick({R.id.search_tv_text})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv_text:
			Intent intent = new Intent(getActivity(), SousuoActivity.class);
			Bundle b = new Bundle();
			b.putString("search_code", "1");
			intent.putExtras(b);
			startActivity(intent);

			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	@OnItemClick(R.id.view_tow_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No header offset is applied here, unlike the need list, because position maps straight
		// onto li.
		id2 =li.get(position).get("id");
		cate_name2 = li.get(position).get("cate_name");
		// 创建新的Fragment
		Fragment fragment = new Viewpager_two();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.viewPager, fragment);
		// Because of the back stack, Back returns to the category list.
		transaction.addToBackStack(null);
		// Commit the transaction
		transaction.commit();
		
		
		super.onItemClick(parent, view, position, id);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.viewpager_tow;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
		showProgressContent();
		MembergetFirstCate membergetFirstCate=new MembergetFirstCate();
		membergetFirstCate.getFirstCate(this);		
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Both lists are rebuilt from scratch on each reply, so repeated loads do not add
		// duplicate rows.
		lis=new ArrayList<Fenlei1>();
		li.clear();
		li=JSONUtils.parseKeyAndValueToMapList(jsonStr);
		for(int j=0;j<li.size();j++){	
			String erji="";
			String id=li.get(j).get("id");
			String cate_name=li.get(j).get("cate_name");		
			list=JSONUtils.parseKeyAndValueToMapList(li.get(j).get("second_cate_name"));
			for(int i=0;i<list.size();i++){
				String cate_name2=list.get(i).get("cate_name");
				// Each name gets a leading slash, so the second-level names "A" and "B" give
				// "/A/B", and a category with none gives "".
				erji+="/"+cate_name2;
			}			
			Fenlei1 fenlei1=new Fenlei1(id, cate_name, erji);
			lis.add(fenlei1);
		}
		ViewoneListadapter listadapter=new ViewoneListadapter(getActivity(), lis);
		view_tow_lv.setAdapter(listadapter);
		super.onComplete(requestUrl, jsonStr);
	
	}
	
}
