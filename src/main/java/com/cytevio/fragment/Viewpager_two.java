/*
 * Shows a two-pane category browser for the category id read from Fragment_two.id2. A worker
 * thread fetches the child categories by HTTP GET. jiexi then fills list with the names for the
 * left pane and lis with one sub-list per name, at the same index. When that is done the UI thread
 * binds the adapters. Tapping a left row puts lis[position] into list2 and rebuilds the right
 * pane. Tapping a right row stores that item's id in the static shop_id and swaps in
 * Two_fragment_three, which reads shop_id when it is created.
 */
package com.cytevio.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liul.json.Fenlei1;
import com.example.gartevex.R;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.gartevex.adapter.FtwoListadapter;
import com.gartevex.adapter.SubAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viewpager_two extends Fragment implements View.OnClickListener {

	private static String url = "http://shop.example/index.php/Api/Category/getSecondCate";
	/**
	 * Static so that Two_fragment_three can read it in its field initializer; it holds the last
	 * right-pane id tapped.
	 */
	public static String shop_id = "";
	private FtwoListadapter myAdapter;
	private ListView two_lv01, two_lv02;
	private TextView two_tv_back, two_head;
	/**
	 * Entry i holds the sub-categories of the name at list index i.
	 */
	List<List<Fenlei1>> lis = new ArrayList<List<Fenlei1>>();// 解析，存储数据第三级后面的

	/**
	 * Both values are copied from Fragment_two's static fields when this instance is created.
	 */
	public String sid = Fragment_two.id2;
	public String cate_name2 = Fragment_two.cate_name2;// 第二个导航标题

	private SubAdapter subAdapter;
	private List<Fenlei1> list2;
	private List<String> list = new ArrayList<String>();// 获得的第三级

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// permitAll turns off the main thread's network check; post1 itself runs on a thread of its
		// own below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);

		View v = inflater.inflate(R.layout.fragment_two_two, container, false);
		two_lv01 = (ListView) v.findViewById(R.id.two_lv01);// 第三级标题
		two_lv02 = (ListView) v.findViewById(R.id.two_lv02);// 第三级标题里面的内容
		two_tv_back = (TextView) v.findViewById(R.id.two_tv_back);// 返回

		two_head = (TextView) v.findViewById(R.id.two_head);// 标题
		two_head.setText(cate_name2 + "");
		System.out.println(sid + "-----------id");
		two_tv_back.setOnClickListener(this);

		// A view made again (back from the back stack) fetches the lists anew, not on top of the
		// old ones.
		list.clear();
		lis.clear();
		// The lists are fetched off the main thread; the adapters are built once they are filled.
		// If the call fails, both stay empty.
		new Thread() {
			public void run() {
				try {
					post1(url, sid);
					System.out.println(sid + "-----------sid");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on the UI thread after post1 returns or throws, so the adapters are bound
				// even when the fetch failed.
				two_lv01.post(new Runnable() {
					public void run() {
						myAdapter = new FtwoListadapter(getActivity(), list);
						two_lv01.setAdapter(myAdapter);
						// With no categories, list2 keeps its earlier value and two_lv(0) binds
						// the right pane with that value.
						if (lis != null && lis.size() != 0) {
							list2 = lis.get(0);
						}
						two_lv(0);
						two_lv01.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The left position indexes lis directly, because jiexi adds to
								// list and lis in the same loop.
								list2 = lis.get(position);
								myAdapter.setSelectedPosition(position);
								// Invalidating redraws the left pane so the new selected position
								// shows.
								myAdapter.notifyDataSetInvalidated();
								two_lv(position);
							}
						});
					}
				});
			}
		}.start();

		return v;

	}

	public void two_lv(int position) {
		// A new adapter and a new click listener are set on every call, so right-pane taps always
		// read the current list2.
		subAdapter = new SubAdapter(getActivity(), list2, position);
		two_lv02.setAdapter(subAdapter);
		two_lv02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // This must be set before the new Two_fragment_three below, because that fragment
				 // reads shop_id into cate_id as it is built.
				 shop_id = list2.get(position).getId();
				
				Two_fragment_three fragment = new Two_fragment_three();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.viewPager, fragment);
				ft.addToBackStack(null);
				ft.commit();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.two_tv_back:
			// Back pushes a new Fragment_two onto the back stack instead of popping.
			Fragment newFragment = new Fragment_two();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.viewPager, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}

	}

	// 联网获取数据
	public void post1(String url, String xinxi) throws ClientProtocolException, IOException,
			JSONException {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cate_id", xinxi));
		// Example: sid "12" gives the request URL getSecondCate?cate_id=12, with the value
		// URL-encoded as UTF-8.
		String param = URLEncodedUtils.format(params, "UTF-8");
		HttpGet getMethod = new HttpGet(url + "?" + param);
		HttpClient httpClient = new DefaultHttpClient();
		// 应答对象
		try {
			HttpResponse response;
			response = httpClient.execute(getMethod);
			// Only status 200 is parsed; any other status leaves both lists empty. Network errors
			// are caught here, so only a JSONException from jiexi reaches the caller's catch.
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity(), "utf-8");
				jiexi(json);

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void jiexi(String json) throws JSONException {
		// Expects an array of objects, each with cate_name and a third_cate_list array of {id,
		// cate_name}. A missing key throws JSONException, and the rows parsed before it stay in
		// list and lis.
		JSONArray arr = new JSONArray(json);
		for (int i = 0; i < arr.length(); i++) {
			List<Fenlei1> fenlei = new ArrayList<Fenlei1>();
			JSONObject obj = arr.getJSONObject(i);
			String cate_name = obj.getString("cate_name");// 获得第三级名字
			list.add(cate_name);
			JSONArray second_cate_name = obj.getJSONArray("third_cate_list");// 解析第三级下的
			for (int j = 0; j < second_cate_name.length(); j++) {
				JSONObject recordObj = second_cate_name.getJSONObject(j);
				String secondId2 = recordObj.getString("id");
				String cate_name2 = recordObj.getString("cate_name");
				Fenlei1 fenlei1 = new Fenlei1(secondId2, cate_name2);
				fenlei.add(fenlei1);
			}
			lis.add(fenlei);
		}
	}

}
