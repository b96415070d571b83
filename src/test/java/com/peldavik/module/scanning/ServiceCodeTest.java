/*
 * Robolectric tests for service codes scanned by a signed-in user. setUp starts a BackendServer,
 * points AppConfig at it and clears the stored user and the static Certificate; tearDown clears
 * them again. signIn runs the verification-code and login tasks on the test thread, then scan
 * passes a QR result through PreResultHandler on a single MainActivity and returns the intent it
 * starts. The tests build the target screen from that intent, drive its list and dialogs, and use
 * waitFor to poll the main looper for background results.
 */
package com.peldavik.module.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavik.framework.core.AppPreference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peldavik.module.barcode.activity.PreResultHandler;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.peldavik.module.core.task.GetVCodeTask;
import com.peldavik.module.core.task.LoginTask;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** Scanned service codes of a signed-in user, routed from MainActivity: prize, store binding (fi → fj), coupons (fl → fm). */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodeTest {
	/**
	 * The same number is used to request the code, to log in and as the stored mobile.
	 */
	static final String MOBILE = "13800138000";
	private BackendServer mServer;
	/**
	 * Built on the first scan and reused by later scans in the same test.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		// Clearing the user info and the certificate makes every test start signed out, so signIn
		// must run before scan.
		ePortalApplication.getContext().mAppPreference.cleanUserInfo();
		ePortalApplication.Certificate = "";
	}

	/** A scanned service code as the launcher hands it on; returns the screen it starts (request 998). */
	private Intent scan(String code, Class<?> screen) throws Exception {
		// started once signed in: the "My" tab's account refresh (zb) then keeps the user signed in
		if (mMain == null)
			mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first number in the code picks the screen, as the tests show: 1 gives
		// WinnerActivity, 2 gives BindStoreActivity and 4 gives ConsumptionActivity.
		PreResultHandler.makePreResultHandler(mMain,
				new Result("http://m.portal.example/service?code=" + code, null, null, BarcodeFormat.QR_CODE)).showActivity();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the entry queued, so the get after the wait still returns it.
				return shadowOf(mMain).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(998, started.requestCode);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	@After
	public void tearDown() {
		ePortalApplication.getContext().mAppPreference.cleanUserInfo();
		ePortalApplication.Certificate = "";
		mServer.stop();
	}

	/** Signs in by mobile code the way the sign-in screen does (zc, zd) and keeps the certificate. */
	static void signIn() {
		// doWork is called directly, so each task finishes before the next step. The code request
		// must come first, because lastCode reads the code the server issued for that request.
		GetVCodeTask zc = new GetVCodeTask();
		zc.mobile = MOBILE;
		zc.doWork();
		LoginTask zd = new LoginTask();
		zd.mobile = MOBILE;
		zd.vcode = BackendServer.lastCode(MOBILE);
		zd.doWork();
		// The certificate from the login response is what later requests carry; the stored mobile
		// marks the profile as complete for WinnerActivity.
		ePortalApplication.Certificate = zd.mResponse.getCertificate();
		ePortalApplication.getContext().mAppPreference.storeMobile(MOBILE);
	}

	/**
	 * The condition is checked after each looper run and before the deadline test, so it always
	 * gets one more check after time runs out. Failure goes through fail rather than an exception
	 * from the condition.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > deadline)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	static String row(ListView lv, int position, int id) {
		// Builds the row view straight from the adapter with no view to recycle, so it works for
		// rows that are not laid out.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static AlertDialog confirm(ListView lv, int position) {
		// A row click raises a confirmation dialog; its positive button is pressed here, and the
		// dialog is returned so its message can be checked.
		shadowOf(lv).performItemClick(position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	static void waitForFinish(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void aStoreBindingCodeListsTheStoresAndBindsTheChosenOne() throws Exception {
		signIn();
		BindStoreActivity activity = Robolectric.buildActivity(BindStoreActivity.class, scan("2,2001", BindStoreActivity.class)).setup().get();

		assertEquals("示例连锁超市", ((TextView) activity.findViewById(R.id.text_storename)).getText().toString());
		ListView lv = (ListView) activity.findViewById(R.id.lv_bindstorelist);
		// The server lists two stores for this binding code; row 0 is checked by name, and row 1
		// is the one bound.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("文三路店", row(lv, 0, R.id.text_store));

		AlertDialog dialog = confirm(lv, 1);
		assertEquals("您确定关联到 示例连锁超市 - 西湖店 ？", shadowOf(dialog).getMessage().toString());
		waitForFinish(activity);
		assertEquals("绑定成功：示例连锁超市-西湖店", ShadowToast.getTextOfLatestToast());
		AppPreference pref = ePortalApplication.getContext().mAppPreference;
		assertEquals("示例连锁超市", pref.getEnterpriseName());
		assertEquals("西湖店", pref.getStoreName());
	}

	@Test
	public void aCouponCodeListsTheCouponsAndUsesTheChosenOneOnce() throws Exception {
		signIn();
		Intent start = scan("4,4001", ConsumptionActivity.class);

		// Both passes use the same start intent. The first use of coupon 0 succeeds; the second is
		// refused because the server has recorded the first.
		for (String expected : new String[] { "兑换成功!\n核销成功：满50减5", "兑换失败,券不可使用.\n该优惠券已使用" }) {
			final ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class, start).setup().get();
			ListView lv = (ListView) activity.findViewById(R.id.lv_branchstorelist);
			assertEquals(2, lv.getAdapter().getCount());
			assertEquals("满50减5", row(lv, 0, R.id.text_title));

			final AlertDialog ask = confirm(lv, 0);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits until the newest dialog is neither the confirmation nor a progress
					// dialog, which leaves the result dialog.
					Object d = ShadowAlertDialog.getLatestDialog();
					return d != ask && !(d instanceof ProgressDialog);
				}
			});
			AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals(expected, shadowOf(result).getMessage().toString());
			// Closing the result dialog with its negative button finishes the screen once the
			// looper has run.
			result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aPrizeShowsTheWinnerScreenLeadingToThePageOrToThePrizeHistory() throws Exception {
		signIn();
		Intent start = scan("1,1001", WinnerActivity.class);

		WinnerActivity activity = Robolectric.buildActivity(WinnerActivity.class, start).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.register_success_message_textview)).getText().toString().contains("保温杯一个"));
		// With the mobile stored by signIn the profile counts as complete, so the edit-info button
		// is hidden.
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.winner_layout_edituserinfo_button).getVisibility());
		activity.findViewById(R.id.winner_layout_btn_playVideo).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(mServer.getBaseUrl() + "/files/r1001.html", page.getStringExtra("url"));
		// Opening the page also closes the winner screen.
		assertTrue(activity.isFinishing());

		// without a complete profile only the prize history is offered
		ePortalApplication.getContext().mAppPreference.storeMobile("");
		// Built again from the same intent, now without a stored mobile.
		activity = Robolectric.buildActivity(WinnerActivity.class, start).setup().get();
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.winner_layout_btn_playVideo).getVisibility());
		activity.findViewById(R.id.winner_layout_edituserinfo_button).performClick();
		// The only button left leads to the prize history and also closes the screen.
		assertEquals(PrizeHistoryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
