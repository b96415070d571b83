package com.peldavik.framework.utils;

import android.util.Log;

import com.zenmerex.smartcode.AppConfig;

/**
 * 日志工具类
 * All output goes to android.util.Log and only while AppConfig.ENABLE_LOG is true. A null message
 * is logged as "null" instead of reaching Log, which rejects it.
 */
public class LogUtil {

	private static final String UMENG_TAG = "uMeng";

	/**
	 * General message, written at info level.
	 */
	public static void log(String tag, String msg) {
		if (AppConfig.ENABLE_LOG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (AppConfig.ENABLE_LOG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (AppConfig.ENABLE_LOG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (AppConfig.ENABLE_LOG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (AppConfig.ENABLE_LOG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	/**
	 * 友盟统计日志
	 * Only writes the screen name under the tag "uMeng"; nothing is sent anywhere.
	 */
	public static void uMengLog(String msg) {
		d(UMENG_TAG, msg);
	}
}
