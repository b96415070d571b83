package com.peldavik.framework.core.browser.clazz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.peldavik.framework.core.browser.Browser;

public class Utilities {
	/** Hands the URL to the system, which downloads or opens it with its own app. */
	public static void downloadByDefault(Browser browser, String url) {
		try {
			browser.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browser.urlListeners.getAbsoluteUrl(url))));
		} catch (ActivityNotFoundException e) {
			browser.exception(Utilities.class.getName(), e);
		}
	}
}
