// A small stand-in for cn.zero.android.common.util.MapUtils, written from the app's calls:
// null-safe emptiness of a map.
package cn.zero.android.common.util;

import java.util.Map;

public class MapUtils {

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
