// A small stand-in for cn.zero.android.common.util.ArrayUtils, written from the app's calls:
// null-safe emptiness of an array.
package cn.zero.android.common.util;

public class ArrayUtils {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
