/*
 * Gives page JavaScript a setTitle call that changes the title of the activity hosting the
 * browser.
 */
package com.peldavik.framework.core.browser.plugin;

import com.peldavik.framework.core.browser.Browser;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.framework.core.browser.clazz.JavascriptInterface;

/*
 *  Allow users to call this interface in javascript
 *  to change Activity's title
 */
public class PeldavikTitleBar implements JavascriptInterface {
	private static final String INTERFACE_NAME="TitleBar";

	private Browser mBrowser;
	private PeldavikBrowserActivity mActivity;
	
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
		// No separate instance is built for a child browser; getInheritInterface hands out this
		// same one, which is tied to the parent's activity.
		return null;
	}
	
	public PeldavikTitleBar(Browser browser){
		mBrowser = browser;
		// The browser's context must be a PeldavikBrowserActivity; any other context makes this
		// cast throw ClassCastException during construction.
		mActivity = (PeldavikBrowserActivity) mBrowser.getContext();
	}
	
	@android.webkit.JavascriptInterface
	public void setTitle(String title){
		mActivity.setTitle(title);
	}
}
