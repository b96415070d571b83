package com.peldavik.framework.core.browser.clazz;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for a result on behalf of a plug-in and hands the result, by request code,
 * to the listener it gave.
 */
public class ActivityResult {
	private final Activity mActivity;
	private final SparseArray<ActivityResultListener> mListeners = new SparseArray<ActivityResultListener>();
	private int mNextCode = 100;

	public ActivityResult(Activity activity) {
		mActivity = activity;
	}

	public void start(Intent intent, ActivityResultListener listener) {
		int requestCode = mNextCode++;
		mListeners.put(requestCode, listener);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public void run(int requestCode, int resultCode, Intent data) {
		ActivityResultListener listener = mListeners.get(requestCode);
		if (listener != null) {
			mListeners.remove(requestCode);
			listener.run(resultCode, data);
		}
	}

	public static abstract class ActivityResultListener {
		public abstract void run(int resultCode, Intent data);
	}
}
