/*
 * Looks up a drawable id by resource name, such as "star3" from ShangjiaActivity, in the app's own
 * package.
 */
package com.milatec.frame.tool;

import android.content.Context;

public class Toolkit {

	//按名称取 drawable 资源 id，没有时为 0
	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
