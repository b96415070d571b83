package com.peldavik.framework.core.browser;

import com.peldavik.framework.core.browser.clazz.JavascriptInterface;
import com.peldavik.framework.core.browser.lang.BrowserLanguageInterface;
import com.peldavik.framework.core.browser.plugin.CTSmartGpser;
import com.peldavik.framework.core.browser.plugin.CTSmartImageSelector;
import com.peldavik.framework.core.browser.plugin.PeldavikTitleBar;
import com.peldavik.framework.core.browser.plugin.transportation.BrowserDownload;

/** Sets up a browser for the screen: its JS plug-ins under the "ctsmart" prefix. */
public class PeldavikActivityInit {

	/** The screen's menu (share, favorite) is its own; the browser adds no items. */
	public static void initMenu(Browser browser) {
	}

	public static void initJavaScriptInterface(Browser browser) {
		JavascriptInterface[] plugins = new JavascriptInterface[] {
				browser.progressDialog,
				new BrowserLanguageInterface(browser),
				new CTSmartGpser(browser),
				new CTSmartImageSelector(browser),
				new PeldavikTitleBar(browser),
				new BrowserDownload(browser) };
		for (JavascriptInterface plugin : plugins) {
			browser.addJavascriptInterface(plugin, plugin.getInterfaceName());
		}
	}
}
