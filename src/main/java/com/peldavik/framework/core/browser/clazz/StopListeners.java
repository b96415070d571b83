/*
 * Keeps an ordered list of callbacks that take a Context, a Browser and a URL. run calls each
 * entry in insertion order with those same arguments.
 */
package com.peldavik.framework.core.browser.clazz;

import android.content.Context;

import com.peldavik.framework.core.browser.Browser;

import java.util.ArrayList;

public class StopListeners {
	
	private final ArrayList<StopListener> listeners = new ArrayList<StopListener>();
	
	public void add(StopListener listener) {
		listeners.add(listener);
	}
	public void remove(StopListener listener) {
		// Only the first matching entry is removed.
		listeners.remove(listener);
	}
	public void clear() {
		listeners.clear();
	}
	
	public void run(Context context, Browser browser, String url) {
		// A listener added during this loop is also reached, because the size is read on each
		// pass.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).run(context, browser, url);
		}
	}
	
	static public abstract class StopListener {
		public StopListener() {
			
		}
		public abstract void run(Context context, Browser browser, String url);
	}
}
