/*
 * Keeps an ordered list of callbacks that take a Context, a Browser and a URL. add, remove and
 * clear edit the list, and run passes the same three arguments to each entry in insertion order.
 */
package com.peldavik.framework.core.browser.clazz;

import android.content.Context;

import com.peldavik.framework.core.browser.Browser;

import java.util.ArrayList;

public class PageReadyListeners {
	
	private final ArrayList<PageReadyListener> listeners = new ArrayList<PageReadyListeners.PageReadyListener>();
	
	public void add(PageReadyListener listener) {
		listeners.add(listener);
	}
	public void remove(PageReadyListener listener) {
		listeners.remove(listener);
	}
	public void clear() {
		listeners.clear();
	}
	
	/**
	 * A listener added twice is called twice. With an empty list this does nothing.
	 */
	public void run(Context context, Browser browser, String url) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).run(context, browser, url);
		}
	}
	
	static public abstract class PageReadyListener {
		public PageReadyListener() {
			
		}
		public abstract void run(Context context, Browser browser, String url);
	}
}
