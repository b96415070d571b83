/*
 * Lets page JavaScript ask for the device position through an interface named with the application
 * prefix plus "Gpser". getLoc takes the name of a page callback, registers it with the browser's
 * event list and then runs it at once with one "latitude,longitude" string read from the
 * application context.
 */
package com.peldavik.framework.core.browser.plugin;

import android.content.Context;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.browser.Browser;
import com.peldavik.framework.core.browser.clazz.JavascriptInterface;

public class CTSmartGpser implements JavascriptInterface {
	private static final String INTERFACE_NAME="Gpser";
	/**
	 * Static, so the callback name from the latest getLoc call is shared by every instance.
	 */
	protected static String EVENT_ONGETGPSFINISHED = "onGps";
	private final Browser mBrowser;
	private final Context mContext;

	@Override
	public String getInterfaceName() {
		return mBrowser.application.resources.prefix + INTERFACE_NAME;
	}
	
	@Override
	public JavascriptInterface getInheritInterface(Browser childBrowser) {
		return this;
	}

	@Override
	public JavascriptInterface getNewInterface(Browser childBrowser) {
		return new CTSmartGpser(childBrowser);
	}
	
	public CTSmartGpser(Browser browser) {
		mBrowser = browser;
		mContext = browser.getContext();
	}
	
	@android.webkit.JavascriptInterface
	public void getLoc(String callback) {
		EVENT_ONGETGPSFINISHED = callback;
		mBrowser.eventList.add(EVENT_ONGETGPSFINISHED);
		// The two numbers are joined as text; for example, 31.2 and 121.5 give the single argument
		// "31.2,121.5".
		mBrowser.eventList.run(EVENT_ONGETGPSFINISHED, new String[]{
			""+ePortalApplication.getContext().getLatitude()
			+","
			+ePortalApplication.getContext().getLongitude()
		});
	}
}
