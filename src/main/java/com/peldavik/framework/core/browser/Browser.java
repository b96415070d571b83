package com.peldavik.framework.core.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldavik.framework.core.browser.clazz.ActivityResult;
import com.peldavik.framework.core.browser.clazz.PeldavikProgressDialog;
import com.peldavik.framework.utils.LogUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The in-app browser's WebView: what its JS plug-ins and the screen reach through public fields.
 * Plug-ins are called on the JS bridge and worker threads, so loads are posted to the UI thread and
 * the page URL and settings are kept here.
 */
public class Browser extends WebView {
	private static final String TAG = Browser.class.getSimpleName();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final WebSettings mSettings;
	private String mPageUrl = "";

	public final Function function = new Function();
	public final Listeners pauseListeners = new Listeners();
	public final Listeners resumeListeners = new Listeners();
	public final Listeners destroyListeners = new Listeners();
	public final ActivityResult activityResult;
	public final EventList eventList = new EventList();
	public final UrlListeners urlListeners = new UrlListeners();
	public final DomainWhiteList domainWhiteList = new DomainWhiteList();
	public final BrowserApplication application = new BrowserApplication();
	public final PeldavikProgressDialog progressDialog;

	public Browser(Activity activity) {
		super(activity);
		activityResult = new ActivityResult(activity);
		progressDialog = new PeldavikProgressDialog(this);
		mSettings = super.getSettings();
		mSettings.setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mPageUrl = url;
			}
		});
	}

	/** The settings object is safe on any thread; WebView.getSettings() is not. */
	@Override
	public WebSettings getSettings() {
		return mSettings != null ? mSettings : super.getSettings();
	}

	public void exception(String where, String msg) {
		LogUtil.e(TAG, where + ": " + msg);
	}

	public void exception(String where, Exception e) {
		exception(where, String.valueOf(e));
	}

	public class Function {
		/** A URL (anything with a scheme) is opened; other text is run as script. */
		public void load(final String urlOrScript) {
			if (urlOrScript == null || urlOrScript.length() == 0) {
				return;
			}
			final String url = urlOrScript.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? urlOrScript : "javascript:" + urlOrScript;
			if (!url.startsWith("javascript:")) {
				mPageUrl = url;
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				loadUrl(url);
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						loadUrl(url);
					}
				});
			}
		}
	}

	public static class Listeners extends ArrayList<Runnable> {
		public void run() {
			for (int i = 0; i < size(); i++) {
				get(i).run();
			}
		}
	}

	/** The page's JS functions that plug-ins may call back, by name. */
	public class EventList extends HashSet<String> {
		public void run(String event, String[] args) {
			if (!contains(event)) {
				return;
			}
			StringBuilder js = new StringBuilder(event).append("(");
			for (int i = 0; i < args.length; i++) {
				js.append(i > 0 ? "," : "").append("\"").append(String.valueOf(args[i]).replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r")).append("\"");
			}
			function.load(js.append(");").toString());
		}
	}

	public class UrlListeners {
		/** A URL relative to the page is made absolute against the page's URL. */
		public String getAbsoluteUrl(String url) {
			try {
				return new URL(new URL(mPageUrl), url).toString();
			} catch (Exception e) {
				return url;
			}
		}
	}

	public static class DomainWhiteList {
		public boolean isValidUrl(String url) {
			return true;
		}
	}

	public static class BrowserApplication {
		public final Resources resources = new Resources();

		/** Seconds a plug-in's connection may take. */
		public int getTimeout() {
			return 30;
		}

		public static class Resources {
			public final String prefix = "ctsmart";
		}
	}
}
