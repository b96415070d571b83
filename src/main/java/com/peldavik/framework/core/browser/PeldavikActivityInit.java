package com.peldavik.framework.core.browser;

import android.os.Build;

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

	/** Only from API 17 on, where a page reaches just the annotated methods of a plug-in. */
	public static void initJavaScriptInterface(Browser browser) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return;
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
