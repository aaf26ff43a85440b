/*
 * Keeps a process-wide list of live pages in creation order. BaseAty adds each page in onCreate
 * and removes it in onDestroy. getTopActivity returns the newest page still listed, or null when
 * the list is empty.
 */
package com.milatec.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//Activity 管理：BaseAty 在创建时登记，销毁时注销
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
