// Stand-in of the Umeng update SDK for local runs and tests: the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
}
