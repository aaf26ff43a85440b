/*
 * Wraps the Umeng update agent to check for a newer app version against whichever activity
 * AppManager reports on top. update() leaves the agent's own behaviour in place. update_hint()
 * turns off the automatic popup and registers a listener before starting the check. That listener
 * then opens the update dialog or shows a centered toast, depending on the returned status.
 */
package com.milatec.frame.update;

import android.view.Gravity;
import android.widget.Toast;

import com.milatec.frame.tool.AppManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 版本更新管理器
 *
 */
public class UpdateManager {

	/**
	 * 自动检测新版本
	 */
	public static void update() {
		UmengUpdateAgent.update(AppManager.getInstance().getTopActivity());
	}

	/**
	 * 自动检测新版本,并提示用户
	 */
	public static void update_hint() {

		// 自动更新是否弹出提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Statuses outside 0 to 3 match no case and give the user no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(AppManager.getInstance().getTopActivity(), updateInfo);
					break;
				case 1: // has no update
					showToast("\u8930\u64b3\u58a0\u93c4\ue21b\u6e36\u93c2\u626e\u5897\u93c8\ufffd");
					break;
				case 2: // none wifi
					showToast("\u5a0c\u2103\u6e41\u59ab\ufffd\u5a34\u5b2a\u57ccWiFi\u6769\u70b4\u5e34\u951b\u5c7d\u5f67\u9366\u2553iFi\u6d93\u5b2b\u6d3f\u93c2\ufffd");
					break;
				case 3: // time out
					showToast("\u6769\u70b4\u5e34\u74d2\u546e\u6902\u951b\u5c83\ue1ec\u59ab\ufffd\u93cc\u30e7\u7d89\u7f01\ufffd");
					break;
				}
			}
		});
		UmengUpdateAgent.update(AppManager.getInstance().getTopActivity());
	}

	/**
	 * Toast提示
	 *
	 * @param msg
	 */
	private static void showToast(String msg) {
		Toast toast = Toast.makeText(AppManager.getInstance().getTopActivity(), msg, Toast.LENGTH_SHORT);
		// Centering replaces the toast's default position near the bottom of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(msg);
		toast.show();
	}
}
