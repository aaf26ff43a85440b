// A small stand-in for cn.zero.android.common.util.ToastUtils, written from the app's calls:
// shows a short Android toast.
package cn.zero.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
