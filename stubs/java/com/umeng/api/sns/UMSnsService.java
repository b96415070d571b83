// Stand-in of the old Umeng SNS SDK for local runs and tests: a plain sign-in and share service for
// the Sina and Tencent weibo accounts. Signing in succeeds at once (no web page, no token) and is
// kept in memory until writeOffAccount; a share completes at once without sending anything.
// Listeners are called on the main thread.
package com.umeng.api.sns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

public class UMSnsService {
	public enum SHARE_TO {
		SINA,
		TENC
	}

	public interface OauthCallbackListener {
		void onComplete(Bundle values, SHARE_TO platform);

		void onError(UMSNSException e, SHARE_TO platform);
	}

	/** Hears the end of a share. */
	public interface ShareCallbackListener {
		void onShareFinished(String text);
	}

	private static final Set<SHARE_TO> authorized = EnumSet.noneOf(SHARE_TO.class);

	private UMSnsService() {
	}

	public static void oauthSina(Context context, OauthCallbackListener listener) {
		oauth(SHARE_TO.SINA, listener);
	}

	public static void oauthTenc(Context context, OauthCallbackListener listener) {
		oauth(SHARE_TO.TENC, listener);
	}

	public static boolean isAuthorized(Context context, SHARE_TO platform) {
		synchronized (authorized) {
			return authorized.contains(platform);
		}
	}

	public static void writeOffAccount(Context context, SHARE_TO platform) {
		synchronized (authorized) {
			authorized.remove(platform);
		}
	}

	public static void share(Context context, final String text, final ShareCallbackListener listener) {
		if (listener != null) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					listener.onShareFinished(text);
				}
			});
		}
	}

	private static void oauth(final SHARE_TO platform, final OauthCallbackListener listener) {
		synchronized (authorized) {
			authorized.add(platform);
		}
		if (listener != null) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(new Bundle(), platform);
				}
			});
		}
	}

	private static void runOnMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
