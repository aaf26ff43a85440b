// A small stand-in for cn.zero.android.common.util.JSONUtils, written from the app's calls:
// parses one level of a JSON object (or array of objects) into string maps; nested values come
// back as their JSON text (org.json getString), JSON null as "null"; unparsable input gives null.
package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSONUtils {

	public static Map<String, String> parseKeyAndValueToMap(String source) {
		if (isBlank(source)) {
			return null;
		}
		try {
			return toMap(new JSONObject(source));
		} catch (JSONException e) {
			return null;
		}
	}

	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String source) {
		if (isBlank(source)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(source);
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toMap(array.getJSONObject(i)));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	private static Map<String, String> toMap(JSONObject object) throws JSONException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, object.getString(key));
		}
		return map;
	}
}
