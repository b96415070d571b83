/*
 * Keeps an ordered list of callbacks that take a Context, a Browser, a URL and a Bitmap favicon.
 * run hands all four arguments, unchanged, to each entry in insertion order.
 */
package com.peldavik.framework.core.browser.clazz;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldavik.framework.core.browser.Browser;

import java.util.ArrayList;

public class PageStartedListeners {
	
	private final ArrayList<PageStartedListener> listeners = new ArrayList<PageStartedListener>();
	
	public void add(PageStartedListener listener) {
		listeners.add(listener);
	}
	public void remove(PageStartedListener listener) {
		listeners.remove(listener);
	}
	public void clear() {
		listeners.clear();
	}
	
	/**
	 * The favicon is passed through without any check, so each listener must accept whatever value
	 * the caller supplies, null included.
	 */
	public void run(Context context, Browser browser, String url, Bitmap favicon) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).run(context, browser, url, favicon);
		}
	}
	
	static public abstract class PageStartedListener {
		public PageStartedListener() {
			
		}
		public abstract void run(Context context, Browser browser, String url, Bitmap favicon);
	}
}
