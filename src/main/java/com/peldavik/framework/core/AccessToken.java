/*
 * Keeps one process-wide access token in memory and, when a Context was given, persists it through
 * AppPreference. The first getInstance call decides whether a context is held. Later calls return
 * that instance unchanged, so a first call without a context turns persistence off.
 */
package com.peldavik.framework.core;

import android.content.Context;
import android.text.TextUtils;

public class AccessToken {
	private Context mContext;
	private String mToken = "";
	private static AccessToken mAccessToken;

	private AccessToken() {
	}

	private AccessToken(Context context) {
		mContext = context;
	}

	public static AccessToken getInstance() {
		if (mAccessToken == null) {
			mAccessToken = new AccessToken();
		}
		return mAccessToken;
	}

	public static AccessToken getInstance(Context context) {
		if (mAccessToken == null) {
			mAccessToken = new AccessToken(context);
		}
		return mAccessToken;
	}

	public String getToken() {
		// An empty in-memory token falls back to the stored one, for example before setToken has
		// been called in this process.
		if ((TextUtils.isEmpty(mToken)) && mContext != null) {
			return AppPreference.getInstance(mContext).getAccessToken();
		}
		return mToken;
	}

	public void setToken(String token) {
		this.mToken = token;
		// Without a context the token lives only in memory.
		if (mContext != null) {
			AppPreference.getInstance(mContext).storeAccessToken(token);
		}
	}
}
