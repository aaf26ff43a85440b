/*
 * Gives each page a fixed start-up sequence and default handling of network callbacks. onCreate
 * removes the title bar, sets the layout, registers the page with AppManager and injects annotated
 * views and handlers. It then calls initialized and requestData, in that order. Subclasses that
 * override onComplete call super so the shared progress dialog is dismissed; onError also
 * dismisses it and shows the error message as a toast.
 */
package com.example.liul.BaseAty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.zero.android.common.util.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

//所有页面的基类：布局、注入、初始化、请求，以及请求回调的默认处理
public abstract class BaseAty extends Activity implements ApiListener {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResId());
		AppManager.getInstance().addActivity(this);
		// Runs after setContentView so the annotated views can be found, and initialized can then
		// use them.
		ViewUtils.inject(this);
		initialized();
		requestData();
	}

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	/**
	 * Empty hook that subclasses override and bind to views through xUtils annotations.
	 */
	public void onClick(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		removeProgressContent();
	}

	@Override
	public void onError(Map<String, String> error) {
		removeProgressContent();
		showToast(error.get("message"));
	}

	@Override
	public void onException(Exception exception) {
	}

	@Override
	public void onCancelled() {
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// One dialog per page, created lazily. It is never shown twice, or on a page that is
		// already finishing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void showProgressContent() {
		showProgressDialog();
	}

	public void removeProgressContent() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToast(String msg) {
		ToastUtils.show(this, msg);
	}

	public void showItemsDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
	}

	/**
	 * With null extras the page starts with a bare intent.
	 */
	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(intent(cls, extras));
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(intent(cls, extras), requestCode);
	}

	private Intent intent(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		// Dismissed here so a dialog that is still showing does not outlive the page's window.
		removeProgressContent();
		super.onDestroy();
	}
}
