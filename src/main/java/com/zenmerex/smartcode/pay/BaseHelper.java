/*
 * Static helpers for the pay screen: a debug log line, an alert with an icon and one OK button
 * that only closes it, and a progress dialog.
 */
package com.zenmerex.smartcode.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/** Log, message dialog and progress dialog of the pay screen. */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		// The dialog is returned so the caller can dismiss it later.
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
