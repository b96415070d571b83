/*
 * Robolectric tests for the launcher screen, each building MainActivity and checking its tiles,
 * dialogs, started screens, service and broadcasts. Tests that need data call startWithBackend,
 * which starts a BackendServer, points the static AppConfig.BASE_SERVERURL at it and polls the
 * main looper until the marquee shows. The other tests point that URL at a closed loopback port,
 * so the screen keeps its defaults. The URL must be set before the activity is built, and tearDown
 * stops whatever server was started.
 */
package com.peldavik.module.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.barcode.activity.BarcodeParseActivity;
import com.peldavik.module.barcode.zxing.BarcodeImageDecodeActivity;
import com.peldavik.module.service.ARUpdateService;
import com.google.zxing.BarcodeFormat;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Order matters: startsToHomeTabWithBackendData compares TILES[i] with expected[i].
	 */
	private static final int[] TILES = { R.id.home_entry_cha, R.id.home_entry_chacha, R.id.home_entry_news,
			R.id.home_entry_scan, R.id.home_entry_shop, R.id.home_entry_update };

	/**
	 * Only startWithBackend sets this, so it stays null in tests that use the unreachable address.
	 */
	private BackendServer mServer;

	@After
	public void tearDown() {
		// The null check lets tests that never started a server tear down without error.
		if (mServer != null)
			mServer.stop();
	}

	private MainActivity startWithBackend() {
		// Port 0 lets the server take any free port; getBaseUrl then includes that port.
		mServer = BackendServer.start(0);
		// Set before buildActivity so that the requests the activity makes during setup go to this
		// server.
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View marquee = activity.findViewById(R.id.home_marquee_text);
		// Polls for up to 10 s. Each pass runs queued main-looper work, then sleeps 20 ms so
		// network threads can post results. On timeout it still returns, leaving the caller's
		// visibility assertion to fail.
		long deadline = System.currentTimeMillis() + 10000;
		while (marquee.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		return activity;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so the helpers and tests need no throws clause for it.
			throw new RuntimeException(e);
		}
	}

	private static String title(MainActivity activity, int tile) {
		// Each tile holds its own home_entry_title view, so searching inside the tile returns that
		// tile's title rather than the first one on screen.
		return ((TextView) activity.findViewById(tile).findViewById(R.id.home_entry_title)).getText().toString();
	}

	/** The launcher shows the home tab with ga2's news and block i on tile i, and sets location and the AR service going. */
	@Test
	public void startsToHomeTabWithBackendData() {
		MainActivity activity = startWithBackend();

		TextView marquee = (TextView) activity.findViewById(R.id.home_marquee_text);
		assertEquals(View.VISIBLE, marquee.getVisibility());
		assertTrue(marquee.getText().toString().contains("扫码抽奖周开始啦"));
		// Entry i is the title expected on TILES[i] once the backend's blocks are applied.
		String[] expected = { "找车", "生活", "资讯", "扫码", "优惠", "订阅" };
		for (int i = 0; i < TILES.length; i++)
			assertEquals(expected[i], title(activity, TILES[i]));

		ePortalApplication app = ePortalApplication.getContext();
		assertNotNull(app.lbsListener);
		assertTrue(app.hasLBS());
		// getNextStartedService returns and consumes the oldest started service, so the AR service
		// must be the first one the launcher starts.
		assertEquals(ARUpdateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Before data a tile opens the screen its id names (the scan for 999 with the AR cache); share words the app. */
	@Test
	public void tileOpensTheScreenItsIdNamesBeforeData() {
		// Nothing listens on port 1, so no backend data arrives and every tile keeps the target
		// its id names.
		AppConfig.BASE_SERVERURL = "http://127.0.0.1:1";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.home_entry_shop).performClick();
		assertEquals("com.peldavik.module.promotion.PromotionActivity",
				shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.home_entry_scan).performClick();
		// startActivityForResult calls go to a separate queue from plain starts, so the shop
		// intent above does not get in the way here.
		ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
		assertEquals(CoreActivityConst.SCAN_BARCODE_RESULT_CODE, scan.requestCode);
		assertEquals("com.peldavik.module.ar.ARVideoActivity", scan.intent.getComponent().getClassName());
		assertTrue(scan.intent.hasExtra("arinfos"));

		activity.findViewById(R.id.btn_titlebar_share).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		// The share button starts a chooser; the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("智码\nhttp://m.portal.example/"));
	}

	/** The scanner's answer: option 1 goes on to decoding a picked image (on 999 too); a decoded text is routed to its screen. */
	@Test
	public void scanAnswerIsFollowed() {
		AppConfig.BASE_SERVERURL = "http://127.0.0.1:1";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.home_entry_scan).performClick();

		// receiveResult delivers this reply to onActivityResult under the request code of the
		// given intent. Option 1 should lead to a new request for the image decoder.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_OPTION, 1));
		ShadowActivity.IntentForResult decode = shadow.getNextStartedActivityForResult();
		assertEquals(CoreActivityConst.SCAN_BARCODE_RESULT_CODE, decode.requestCode);
		assertEquals(BarcodeImageDecodeActivity.class.getName(), decode.intent.getComponent().getClassName());

		// The decoded text and its format arrive under the same request code, and the activity
		// then asks BarcodeParseActivity under SCAN_OPTION_RESULT_CODE.
		shadow.receiveResult(decode.intent, Activity.RESULT_OK, new Intent().putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT,
				"hello").putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_FORMAT, BarcodeFormat.QR_CODE));
		ShadowActivity.IntentForResult parse = shadow.getNextStartedActivityForResult();
		assertEquals(CoreActivityConst.SCAN_OPTION_RESULT_CODE, parse.requestCode);
		assertEquals(BarcodeParseActivity.class.getName(), parse.intent.getComponent().getClassName());
	}

	/** With data a tile offers its block's target and sub targets; a screen name opens it, a URL opens the browser. */
	@Test
	public void tileOpensItsBlockTargets() {
		MainActivity activity = startWithBackend();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.home_entry_news).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The list shows the block's own target first, then its sub targets; clickOnItem(2) picks
		// the third entry.
		assertEquals(Arrays.asList("资讯", "图片", "视频"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(2);
		assertEquals("com.peldavik.module.video.VideoCategoryActivity",
				shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.home_entry_cha).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The URL is relative on the server's side and is resolved against the server's base URL.
		assertEquals(mServer.getBaseUrl() + "/files/help.html", browser.getStringExtra("url"));
		assertEquals("帮助", browser.getStringExtra("title"));
	}

	/** Back asks first; confirming exits: the exit broadcast goes out and the location listener stops. */
	@Test
	public void exitConfirmedStopsWhatTheLauncherStarted() {
		AppConfig.BASE_SERVERURL = "http://127.0.0.1:1";
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		// The first back press only opens the confirmation dialog; the activity must not be
		// finishing yet.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted, so the finish takes effect before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The rest of the lifecycle is driven so that the teardown in onDestroy runs before the
		// listener is checked.
		controller.pause().stop().destroy();

		ePortalApplication app = ePortalApplication.getContext();
		assertNull(app.lbsListener);
		boolean exitSent = false;
		// Any broadcast with the app-system action and an intent_id of APP_BR_EXIT counts. A
		// missing extra reads as 0 and does not match.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			exitSent |= BaseFragmentActivity.ACTION_APP_SYSTEM.equals(i.getAction())
					&& i.getIntExtra("intent_id", 0) == CoreActivityConst.APP_BR_EXIT;
		assertTrue(exitSent);
	}
}
