// A small stand-in for xUtils 2's URLEncodedUtils (com.lidroid.xutils.http.client.util), written
// from the app's calls: formats name/value pairs as an application/x-www-form-urlencoded string.
package com.lidroid.xutils.http.client.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class URLEncodedUtils {

	public static String format(List<? extends NameValuePair> parameters, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair p : parameters) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), charset));
				if (p.getValue() != null) {
					sb.append('=').append(URLEncoder.encode(p.getValue(), charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
