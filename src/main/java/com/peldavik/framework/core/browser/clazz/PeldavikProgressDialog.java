/*
 * Exposes a single spinner progress dialog to JavaScript under a prefixed interface name. show
 * turns an optional callback string into a cancel action, and showWithRunnable builds or reuses
 * the dialog on the UI thread. hide dismisses the dialog and drops it, so the next show builds a
 * fresh one. The stored Context must be an Activity, because every UI step is posted through
 * runOnUiThread.
 */
package com.peldavik.framework.core.browser.clazz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;

import com.peldavik.framework.core.browser.Browser;

public class PeldavikProgressDialog implements JavascriptInterface {
	static private final String INTERFACE_NAME = "ProgressDialog";
	private final Browser mBrowser;
	private final Context mContext;
	private ProgressDialog mProgressDialog = null;
	
    public String getInterfaceName() {
    	// For example, with the prefix "x" the name becomes "xProgressDialog".
    	return mBrowser.application.resources.prefix + INTERFACE_NAME;
	}
    public JavascriptInterface getInheritInterface(Browser browser) {
    	return browser.progressDialog;
	}
    public JavascriptInterface getNewInterface(Browser browser) {
    	return new PeldavikProgressDialog(browser);
	}
	public PeldavikProgressDialog(Browser browser) {
		mBrowser = browser;
		mContext = mBrowser.getContext();
	}
	
	public void showWithRunnable(final String message, final Runnable cancelRunnable) {
		
    	((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
		    	// The dialog is built only once and then reused by later calls until hide clears
		    	// it.
		    	if (mProgressDialog == null) {
		    		mProgressDialog = new ProgressDialog(mContext);
		    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    		// Swallow the search key while the dialog is shown
		    		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {					
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
							// Returning true consumes the search key; every other key falls
							// through to the default handling.
							return keyCode == KeyEvent.KEYCODE_SEARCH;
						}
					});
		    	}
		    	// The message is parsed as HTML, so markup in it is rendered rather than shown as
		    	// text.
		    	mProgressDialog.setMessage(Html.fromHtml(message));
		    	if (cancelRunnable == null) {
		    		// Without a cancel action the back key cannot close the dialog; only hide can.
		    		mProgressDialog.setCancelable(false);
				} else {
					mProgressDialog.setCancelable(true);
					// With a cancel action the back key cancels the dialog, but a touch outside it
					// does not.
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {					
						public void onCancel(DialogInterface dialog) {
							cancelRunnable.run();
						}
					});
				}
		    	mProgressDialog.show();
			}
		});
    }
    
    @android.webkit.JavascriptInterface
    public void show(final String message, final String cancelCallback) {
    	// An empty string means there is no cancel action. cancelCallback must not be null, or
    	// equals throws.
    	if (cancelCallback.equals("")) {
    		showWithRunnable(message, null);
		} else {
			showWithRunnable(message, new Runnable() {
				public void run() {
					// On cancel, the callback string is handed to the browser's function loader.
					mBrowser.function.load(cancelCallback);
				}
			});
		}
    }
    
    @android.webkit.JavascriptInterface
    public void show(final String message) {
    	show(message, "");
    }
    
    @android.webkit.JavascriptInterface
    public void hide() {
    	((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				// Any exception thrown while dismissing is swallowed, so hide never fails toward
				// the JavaScript caller.
				try {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch (Exception e) {
					
				}
			}
		});
    }
}
