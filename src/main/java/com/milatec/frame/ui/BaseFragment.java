/*
 * Gives fragments the same start-up sequence and callback defaults as BaseAty. onCreateView
 * inflates the layout without attaching it, injects annotated fields from that view, then runs
 * initialized and requestData. The platform calls onCreateView again whenever the view is rebuilt,
 * such as on return from the back stack, so both run again each time. The progress dialog and
 * toasts need a host activity and are skipped while the fragment is detached.
 */
package com.milatec.frame.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zero.android.common.util.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

//所有 Fragment 的基类：onCreateView 中完成布局、注入、初始化和请求（先于 onActivityCreated）
public abstract class BaseFragment extends Fragment implements ApiListener {
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager, which adds the returned view
		// itself.
		View view = inflater.inflate(getLayoutResId(), container, false);
		ViewUtils.inject(this, view);
		initialized();
		requestData();
		return view;
	}

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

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
		if (getActivity() != null) {
			ToastUtils.show(getActivity(), error.get("message"));
		}
	}

	@Override
	public void onException(Exception exception) {
	}

	@Override
	public void onCancelled() {
	}

	public void showProgressDialog() {
		if (getActivity() == null) {
			return;
		}
		if (progressDialog == null) {
			// Built against the current host activity, so it is only created once the fragment is
			// attached.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void showProgressContent() {
		showProgressDialog();
	}

	private void removeProgressContent() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		// Dismissed along with the view so the dialog does not outlive it.
		removeProgressContent();
		super.onDestroyView();
	}
}
