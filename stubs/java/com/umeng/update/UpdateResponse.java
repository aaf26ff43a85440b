// A small stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update), written from the
// app's calls: what an update check found (the newer version and its notes).
package com.umeng.update;

public class UpdateResponse {
	final String version;
	final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
