// Stand-in of the JPush SDK for local runs and tests: a plain push service that keeps its
// registration id in memory and logs what it is asked. It sends nothing over a network; a
// push reaches the app the way the real service delivers it, as a broadcast with one of the
// ACTION_* actions and the EXTRA_* extras below, which a test can send itself.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** Extra of ACTION_REGISTRATION_ID: the registration id. */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	/** Extra of ACTION_MESSAGE_RECEIVED: the text of a custom message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** Extra of the notification actions: the JSON text of the extra fields. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** Extra of the notification actions: the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String TAG = "JPushStandIn";
	private static final int MAX_TAG_BYTES = 40;

	private static boolean debugMode;
	private static boolean initialized;
	private static String registrationId = "";

	private JPushInterface() {
	}

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Registers this device with the stand-in: the first call makes a registration id and sends
	 * ACTION_REGISTRATION_ID to the app's own receivers.
	 */
	public static void init(Context context) {
		String id;
		synchronized (JPushInterface.class) {
			if (initialized) {
				return;
			}
			initialized = true;
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			id = registrationId;
		}
		log("init, registration id " + id);
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String pkg = app.getPackageName();
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.addCategory(pkg);
		intent.setPackage(pkg);
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		app.sendBroadcast(intent);
	}

	public static synchronized void stopPush(Context context) {
		log("push stopped");
	}

	public static synchronized void resumePush(Context context) {
		log("push resumed");
	}

	/** The id made by init, or "" before it. */
	public static synchronized String getRegistrationID(Context context) {
		return registrationId;
	}

	/** Answers gotResult(0, alias, tags) on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		log("alias " + alias + ", tags " + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/**
	 * Drops the tags a push service would refuse: null or empty ones, ones with a character other
	 * than a letter, a digit or '_', and ones longer than 40 bytes in UTF-8. Keeps the order.
	 */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		if (tags == null) {
			return valid;
		}
		for (String tag : tags) {
			if (isValidTag(tag)) {
				valid.add(tag);
			}
		}
		return valid;
	}

	private static boolean isValidTag(String tag) {
		if (tag == null || tag.length() == 0) {
			return false;
		}
		if (tag.getBytes(StandardCharsets.UTF_8).length > MAX_TAG_BYTES) {
			return false;
		}
		for (int i = 0; i < tag.length(); i++) {
			char c = tag.charAt(i);
			if (c != '_' && !Character.isLetterOrDigit(c)) {
				return false;
			}
		}
		return true;
	}

	private static void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}
