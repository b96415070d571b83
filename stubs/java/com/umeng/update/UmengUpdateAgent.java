// Stand-in of the Umeng update SDK for local runs and tests: an update service that always finds no
// newer version. update() answers on the main thread, after the current message, to the listener
// set at that time, with UpdateStatus.No and a response whose hasUpdate is false; nothing pops up.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener;
				synchronized (UmengUpdateAgent.class) {
					listener = updateListener;
				}
				if (listener != null) {
					UpdateResponse response = new UpdateResponse();
					response.hasUpdate = false;
					listener.onUpdateReturned(UpdateStatus.No, response);
				}
			}
		});
	}

	public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static synchronized void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}
}
