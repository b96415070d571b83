/*
 * Helpers shared by the content-tab tests. startBackend writes an enlarged copy of the data file
 * to a temp file and starts a BackendServer on it, pointing AppConfig at that server. waitFor
 * polls a condition while draining the main looper. fragment and list find a tab's views through
 * the pager's fragment tags. pullUp and drag play the gesture that loads a further page.
 */
package com.peldavik.module;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Helpers of the content-tab tests: the backend with a second page, polling, texts, tabs, a pull gesture. */
public final class ContentTests {
	/**
	 * More than a page of 20, so any tab fed these items has a second page.
	 */
	public static final int MORE = 22;

	/** The backend with MORE extra items in data list `key` for each cate id, so a second page of 20 exists. */
	public static BackendServer startBackend(String key, String... cateIds) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
		JSONArray items = data.getJSONArray(key);
		// The ids are the cate id, then 9, then i; for cate 201 they run from "20190" to "201921".
		for (String cate : cateIds)
			for (int i = 0; i < MORE; i++)
				items.put(new JSONObject().put("id", cate + "9" + i).put("cate_id", cate).put("title", "更多" + cate + "-" + i)
						.put("url", "{base}/files/more" + i + ".html").put("thumb", "{base}/files/more.png"));
		File file = File.createTempFile("data", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The property is set only around the start and cleared in finally, even if start throws.
		System.setProperty("backend.data", file.getPath());
		try {
			// Port 0 lets the server take a free port; the URL is read back from the server.
			BackendServer server = BackendServer.start(0);
			AppConfig.BASE_SERVERURL = server.getBaseUrl();
			return server;
		} finally {
			System.clearProperty("backend.data");
		}
	}

	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Deadline of 15 s; past it, fail throws an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Idling the main looper runs the callbacks that background loads post, and the sleep
			// gives those threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Texts of the shown TextViews under view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// GONE or INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	/** A finger drags up (dy < 0) or down across view and lets go. */
	public static void drag(View view, float dy) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// With dy = -400 the finger goes up from the centre by 50, 200 and 400 px, then lifts at
		// -400; the events are 20 ms apart.
		float[] ys = { y, y + dy / 8, y + dy / 2, y + dy, y + dy };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling runs whatever the release posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	public static <A extends android.app.Activity> A start(Intent intent, Class<A> cls) {
		// setup takes the screen through create, start and resume before returning it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static android.support.v4.app.Fragment fragment(BaseViewPagerActivity<?> a, int tab) {
		// This is the tag a FragmentPagerAdapter gives each page fragment; it finds nothing until
		// the tab's fragment exists.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
	}

	/** The list (or grid) of the tab's fragment. */
	@SuppressWarnings("unchecked")
	public static <L extends AbsListView> L list(BaseViewPagerActivity<?> a, int tab) {
		// The cast is unchecked, so the type the caller asks for only fails at the caller's use.
		return (L) fragment(a, tab).getView().findViewById(R.id.list_article);
	}

	/** Scrolls the list to its end and pulls up there. */
	public static void pullUp(final AbsListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		// setSelection lays out later, so the test waits until the last row is actually visible.
		waitFor("list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The drag goes to the list's parent, not to the list itself.
		drag((View) list.getParent(), -400);
	}
}
