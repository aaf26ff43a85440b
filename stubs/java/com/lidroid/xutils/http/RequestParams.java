// A small stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http), written from the app's
// calls: collects query-string, form-body and file parameters in insertion order for ApiTool.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	/**
	 * Each call adds a new entry, so a name given twice keeps both files, unlike xUtils 2, which
	 * keeps file parameters in a map where the last file given for a name wins.
	 */
	public void addBodyParameter(String name, File file) {
		fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
	}

	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryStringParams;
	}

	public List<Map.Entry<String, String>> getBodyParams() {
		return bodyParams;
	}

	public List<Map.Entry<String, File>> getFileParams() {
		return fileParams;
	}
}
