package com.peldavik.module.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id sent as "tid": the system's ANDROID_ID, or else an id made once and kept.
 */
public class AndroidTID {

	private static final String PREFS = "tid";

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString(PREFS, null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(PREFS, id).commit();
			}
		}
		return id;
	}
}
