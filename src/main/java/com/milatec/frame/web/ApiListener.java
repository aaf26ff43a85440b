package com.milatec.frame.web;

import java.util.Map;

//网络请求回调（主线程）
public interface ApiListener {

	void onStarted();

	void onLoading(long total, long current, boolean isUploading);

	void onComplete(String requestUrl, String jsonStr);

	void onError(Map<String, String> error);

	void onException(Exception exception);

	void onCancelled();
}
