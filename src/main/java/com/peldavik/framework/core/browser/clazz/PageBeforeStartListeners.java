/*
 * Keeps an ordered list of callbacks that take a Browser and a URL. add, remove and clear edit the
 * list, and run calls each entry in insertion order.
 */
package com.peldavik.framework.core.browser.clazz;

import com.peldavik.framework.core.browser.Browser;

import java.util.ArrayList;

public class PageBeforeStartListeners {
	
	private final ArrayList<PageBeforeStartListener> listeners = new ArrayList<PageBeforeStartListeners.PageBeforeStartListener>();
	
	public void add(PageBeforeStartListener listener) {
		listeners.add(listener);
	}
	/**
	 * Removes only the first entry equal to the argument, so a listener added twice still runs
	 * once more.
	 */
	public void remove(PageBeforeStartListener listener) {
		listeners.remove(listener);
	}
	public void clear() {
		listeners.clear();
	}
	
	public void run(Browser browser, String url) {
		// The size is read again on every pass, so a listener added during run is called in the
		// same pass.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).run(browser, url);
		}
	}
	
	static public abstract class PageBeforeStartListener {
		public PageBeforeStartListener() {
			
		}
		public abstract void run(Browser browser, String url);
	}
}
