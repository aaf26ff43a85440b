// A small stand-in for cn.zero.android.common.util.ListUtils, written from the app's calls:
// null-safe size and emptiness of a list.
package cn.zero.android.common.util;

import java.util.List;

public class ListUtils {

	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return getSize(list) == 0;
	}
}
