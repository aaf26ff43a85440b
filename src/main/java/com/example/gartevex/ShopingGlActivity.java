/*
 * Shows the logged-in merchant's shop management page and lets the merchant replace the shop logo
 * or the banner image. requestData fetches shop data on a worker thread. jiexi copies site,
 * head_pic, store_pic and level into fields, and a UI-thread runnable then adds the level icons,
 * shows the site text and downloads both images. Tapping an image sets flagImg, and
 * onActivityResult uses it to upload the picked file and to set uploadTarget, so onComplete knows
 * which ImageView to refresh with the returned URL.
 */
package com.example.gartevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.example.liul.BaseAty.BaseAty;
import com.example.liul.http.MemberCenterbanner;
import com.example.liul.http.MemberCenterlogin;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.frame.view.AddImageGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家管理
 *
 */
public class ShopingGlActivity extends BaseAty {

	//商家管理
	@ViewInject(R.id.shoping_gl_tv_back)
	public TextView tv_back;
	//店铺logo图标
	@ViewInject(R.id.img_logo)
	public ImageView img_logo;
	//广告位
	@ViewInject(R.id.img_banner)
	public ImageView img_banner;
	@ViewInject(android.R.id.list)
	private AddImageGridView gridView;
	private String head_pic;
	/**
	 * Starts at "0", so the diamond loop adds nothing if the reply has no level key or the request
	 * fails.
	 */
	private String level = "0";
	private String site = "";
	private String store_pic;
	/**
	 * These four views are not injected; requestData looks them up before the worker thread starts
	 * writing to them.
	 */
	private ImageView img_banner1;//广告
	private ImageView shangjia_logo;//logo
	private TextView shoping_tv_dizhi;//地址
	private LinearLayout lin_shoping;//星级
	
	/**
	 * Holds the file being uploaded. Each pick replaces it with a new one-element list, and
	 * onDestroy deletes whatever files it holds at that time.
	 */
	private List<File> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_shoping_gl;
	}

	@Override
	protected void initialized() {
		list = new ArrayList<File>();
	}

	@Override
	protected void requestData() {
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		// 获取id
		final String id = sharedPreferences.getString("id", "");
		shangjia_logo = (ImageView) findViewById(R.id.shangjia_logo);
		img_banner1 = (ImageView) findViewById(R.id.img_banner1);
		shoping_tv_dizhi = (TextView) findViewById(R.id.shoping_tv_dizhi);
		lin_shoping = (LinearLayout) findViewById(R.id.lin_shoping);
		// Network work runs off the main thread. The runOnUiThread block runs whether or not the
		// request succeeded, using whatever values jiexi managed to set.
		new Thread() {
			public void run() {
				try {
					String path = "http://shop.example/index.php/Api/MemberCenter/shopManage";
					post1(path, id);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// The level string is parsed as a count; for example, "3" adds three
						// diamond images to lin_shoping, and "0" adds none.
						int max=Integer.parseInt(level);
						for (int i = 0; i <max; i++) {
							ImageView im=new ImageView(ShopingGlActivity.this);
							im.setImageResource(R.drawable.diamond);
							lin_shoping.addView(im);
							
						}
						shoping_tv_dizhi.setText(site+"");
						// Each image downloads on its own thread; a null URL gives a null bitmap,
						// which leaves the view empty.
						showBitmapFromServer(head_pic, shangjia_logo);
						
						showBitmapFromServer(store_pic, img_banner1);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the files left in list when the screen is destroyed; missing files are skipped.
		for (File file : list) {
			if (file.exists())
				file.delete();
		}
	}

	@OnClick({ R.id.shoping_gl_tv_back, R.id.img_logo, R.id.img_banner,R.id.shoping_tv_dizhi })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.shoping_gl_tv_back:
			this.finish();
			break;
		case R.id.shoping_tv_dizhi:
			// Treats the displayed address text as a URI and opens it with ACTION_VIEW.
			String dizhi = shoping_tv_dizhi.getText().toString();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(dizhi);
			intent.setData(content_url);
			startActivity(intent);
			
			break;
		case R.id.img_logo:
			// 店铺图标
			flagImg = 0;
			startActivityForResult(PopupSelectImage.class, null, AddImageGridView.REQUEST_CODE);
			break;
		case R.id.img_banner:
			// 广告位
			flagImg = 1;
			startActivityForResult(PopupSelectImage.class, null, AddImageGridView.REQUEST_CODE);
			break;
		}
	}

	/* 上传头标识 */
	int uploadTarget = 0;
	/* 标识 */
	private int flagImg;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled picks are ignored; only REQUEST_CODE results that carry data are handled, and
		// the file comes from the "file" extra.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case AddImageGridView.REQUEST_CODE:
			if (data != null)
				switch (flagImg) {
				case 0:
					// 上传店铺图标
					uploadTarget = 1;
					list = new ArrayList<File>();
					list.add((File) data
							.getSerializableExtra("file"));

					showProgressDialog();
					// 如果已登录提取id
					SharedPreferences sharedPreferences = getSharedPreferences(
							"test", Context.MODE_PRIVATE);
					// 获取id
					String id = sharedPreferences.getString("id", "");
					MemberCenterlogin memberCenter = new MemberCenterlogin();
					memberCenter.modifyLogo(id, list, this);
					break;
				case 1:

					// 广告位头标识上传
					uploadTarget = 0;
					list = new ArrayList<File>();
					list.add((File) data
							.getSerializableExtra("file"));

					showProgressDialog();
					// 如果已登录提取id
					SharedPreferences sharedPreferences1 = getSharedPreferences(
							"test", Context.MODE_PRIVATE);
					// 获取id
					String id1 = sharedPreferences1.getString("id", "");
					MemberCenterbanner memberCenter1 = new MemberCenterbanner();
					memberCenter1.modifyBanner(id1, list, this);
					break;
				}
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// For a non-empty reply map, the message value is loaded as an image URL into the view
		// chosen by uploadTarget, before the base class handling runs.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap((jsonStr));
		if (!MapUtils.isEmpty(map)) {
			System.out.println(map.toString());
			if (uploadTarget == 0) {
				String message = map.get("message");
				showBitmapFromServer(message, img_banner1);
			} else if (uploadTarget == 1) {
				String message = map.get("message");
				showBitmapFromServer(message, shangjia_logo);
			}
		}

		super.onComplete(requestUrl, jsonStr);
	}

	/***
	 * 图片URL---后台获得图片，主线程显示
	 * */
	private void showBitmapFromServer(final String imagePath, final ImageView view) {
		new Thread() {
			public void run() {
				final Bitmap bm = getBitmapFromServer(imagePath);
				runOnUiThread(new Runnable() {
					public void run() {
						view.setImageBitmap(bm);
					}
				});
			}
		}.start();
	}

	/***
	 * 图片URL---获得图片
	 * */
	public static Bitmap getBitmapFromServer(String imagePath) {
		// Blocking GET for the URL, decoded into a Bitmap. It returns null for a null path, on a
		// network error, or when the stream can't be decoded. Android disallows network calls on
		// the main thread, so callers run it on a worker thread.
		if (imagePath == null)
			return null;
		// 新建HttpGet对象
		HttpGet httpGet = new HttpGet(imagePath);
		HttpClient httpClient = new DefaultHttpClient();
		Bitmap bitmap = null;
		// 发送get请求，并获得返回的response
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 获得response中的entity
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***
	 * ---请求 -传递参数
	 * */
	public void post1(String url, String id) throws ClientProtocolException,
			IOException, JSONException {
		// Encodes id as a UTF-8 query string and sends a GET. Only a 200 response body goes to
		// jiexi. Network errors are printed and swallowed here, so only a JSONException reaches
		// the caller.
		List<BasicNameValuePair> pList = new LinkedList<BasicNameValuePair>();
		pList.add(new BasicNameValuePair("id", id));
		// 将参数转换为合乎规定的字符串
		String paramsStr = URLEncodedUtils.format(pList, "UTF-8");
		HttpGet getMethod = new HttpGet(url + "?" + paramsStr);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				/* 请求到的json数据 */
				String json = EntityUtils.toString(entity, "utf-8");

				jiexi(json);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/***
	 * -解析json
	 * */
	public void jiexi(String json) throws JSONException {
		System.out.println("8888888888888888888888888888888");
		// Walks every top-level key but keeps only site, head_pic, store_pic and level. getString
		// returns numbers as text, so level 2 becomes "2".
		JSONObject jsonObject = new JSONObject(json);
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();

			if (key.equals("site")) {
				site = jsonObject.getString(key);
			}
			if (key.equals("head_pic")) {
				head_pic = jsonObject.getString(key);
			}
			if (key.equals("store_pic")) {
				store_pic = jsonObject.getString(key);
			}
			if (key.equals("flag")) {
				jsonObject.getString(key);
			}
			if (key.equals("message")) {
				String message = jsonObject.getString(key);
				System.out.println(message+"*-*-*--*-*--message");
			}
			if (key.equals("level")) {
				level = jsonObject.getString(key);
			}
			
		}
	}
}
