// Stand-in of the Umeng feedback SDK for local runs and tests: there is no feedback service here, so
// the feedback screen is not shown.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
