// Stand-in of the JPush SDK for local runs and tests: the answer to JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means the alias and tags were taken; any other code is a failure (6002 a timeout). */
	void gotResult(int code, String alias, Set<String> tags);
}
