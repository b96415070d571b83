package com.peldavik.framework.core.browser.clazz;

import com.peldavik.framework.core.browser.Browser;

/**
 * A JS plug-in of the browser, added under getInterfaceName(). A child browser either shares the
 * parent's object (getInheritInterface) or gets its own (getNewInterface).
 */
public interface JavascriptInterface {
	String getInterfaceName();
	JavascriptInterface getInheritInterface(Browser browser);
	JavascriptInterface getNewInterface(Browser browser);
}
