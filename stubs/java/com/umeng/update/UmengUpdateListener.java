// A small stand-in for the Umeng update SDK's UmengUpdateListener (com.umeng.update), written from
// the app's calls: receives the result of an update check (0 update, 1 none, 2 no wifi, 3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
