/*
 * Pairs a lowercased URL with two callbacks that a subclass must supply.
 */
package com.peldavik.framework.core.browser.clazz;

import android.content.Context;

import com.peldavik.framework.core.browser.Browser;

public abstract class UrlListener {
	
	public final String url;
	
	public UrlListener(String listenedUrl) {
		// The URL is lowercased with the default locale, and a null argument throws here.
		url = listenedUrl.toLowerCase();
	}
	public abstract boolean shouldAddToHistory(Context context, Browser browser, String url);
	public abstract void run(Context context, Browser browser, String url);
	
}
