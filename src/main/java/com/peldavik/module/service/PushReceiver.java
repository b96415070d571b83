/*
 * Handles JPush broadcasts. Registration ids, custom messages and received notifications are only
 * logged, while an opened notification is routed by its extra JSON. When that JSON has a "url"
 * key, the web browser activity opens it, titled with the notification's alert text. Otherwise the
 * missing url is reported to analytics and the app is brought to the front or launched. Any
 * failure while parsing or opening in that branch is caught and logged.
 */
package com.peldavik.module.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.util.BizUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtil.d(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			LogUtil.d(TAG,
					"JPUSH ID=" + JPushInterface.getRegistrationID(context));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.d(
					TAG,
					"收到了自定义消息。消息内容是："
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.d(TAG, "收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 用户点击打开了通知
			String extMsg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.e(TAG, "用户点击打开了通知:" + extMsg);
			try {
				// Absent or malformed extras throw here and end in the catch below, so nothing is
				// opened.
				JSONObject extraJson = new JSONObject(extMsg);
				if (extraJson.has("url")) {
					LogUtil.e(TAG, "用户点击打开了通知:" + extraJson.optString("url"));
					// Started with the application context rather than the receiver's context.
					BizUtil.showWebBroserActivity(
							ePortalApplication.getContext(), "",
							extraJson.optString("url"), bundle.getString(JPushInterface.EXTRA_ALERT), "",
							true, true);
				} else {
					MobclickAgent.reportError(context, "推送消息没有取到url，["
							+ extraJson.toString() + "]");
					LogUtil.e(TAG, "没有url？=" + extraJson.optString("url"));
					openActivity(context);
				}
			} catch (Exception ex) {
				LogUtil.e(TAG, ex.getMessage());
			}
		} else {
			LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void openActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks;
		// Looks at no more than 20 running tasks.
		tasks = activityManager.getRunningTasks(20);
		ComponentName name;
		boolean hasActivity = false;
		for (int i = 0; i < tasks.size(); i++) {
			name = tasks.get(i).baseActivity;
			if (name != null) {
				LogUtil.d(TAG, "openActivity:" + name.getClassName());
				// Every task whose base activity belongs to this package is moved to the front in
				// turn, so the last match in the list ends on top.
				if (name.getPackageName().equals(context.getPackageName())) {
					LogUtil.d(TAG,
							"openActivity:" + name.getClassName() + "|"
									+ name.getPackageName());
					int id = tasks.get(i).id;
					activityManager.moveTaskToFront(id, 0);
					hasActivity = true;
				}
			}
		}

		LogUtil.d(TAG, "hasActivity=" + hasActivity);

		if (!hasActivity) {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(context
					.getPackageName());
			// Needed because an activity is started from a receiver's context, which is not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
