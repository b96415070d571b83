/*
 * Checks what the app does when the user opens a push notification. Each test broadcasts the
 * opened-notification action with a JSON extra, runs the main looper so the receiver handles it,
 * and then inspects the activity it started. A url in the extra leads to the browser with that
 * url, the alert as title and a push flag. An extra without a url leads to MainActivity in a new
 * task.
 */
package com.peldavik.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.core.activity.MainActivity;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** A notification the user opens reaches the receiver as the push service sends it: a broadcast to the app's category. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/**
	 * Returns the next activity the application recorded as started, or null if none was started;
	 * idling the main looper is what delivers the broadcast before that check.
	 */
	private Intent open(String extra) {
		ePortalApplication app = ePortalApplication.getContext();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_ALERT, "新消息"));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void openedNotificationWithUrlOpensTheBrowser() {
		Intent intent = open("{\"url\":\"http://127.0.0.1:1/files/news.html\"}");
		assertEquals(PeldavikBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/files/news.html", intent.getStringExtra("url"));
		assertEquals("新消息", intent.getStringExtra("title"));
		assertTrue(intent.getBooleanExtra("pushmsg", false));
	}

	@Test
	public void openedNotificationWithoutUrlStartsTheLauncherInANewTask() {
		Intent intent = open("{\"id\":\"1\"}");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The start comes from a receiver rather than an activity, so Android requires
		// FLAG_ACTIVITY_NEW_TASK on it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
