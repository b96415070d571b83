/*
 * Robolectric tests of the My tab in MainActivity: signing in, daily check-in points, signing out,
 * the screen each row opens, the promotion card and editing the name. Tests reach the tab through
 * myTab. myTab keeps the ActivityController, so a test can pause and resume the activity to reload
 * the user after another screen changes it, or recreate it while a request is pending. Sign-in
 * state is spread over AppPreference, ePortalApplication.Certificate and the daily flag in the
 * default shared preferences. setUp and tearDown reset these around the local BackendServer.
 */
package com.peldavik.module.core.activity;

import static com.peldavik.module.settings.MyTabTest.askCode;
import static com.peldavik.module.settings.MyTabTest.signIn;
import static com.peldavik.module.settings.MyTabTest.waitFor;
import static com.peldavik.module.settings.MyTabTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavik.framework.core.AppPreference;
import com.peldavik.module.core.task.GetVCodeTask;
import com.peldavik.module.core.task.LoginTask;
import com.peldavik.module.settings.ConfigActivity;
import com.peldavik.module.settings.EditUserInfoActivity;
import com.peldavik.module.settings.FavoriteActivity;
import com.peldavik.module.settings.HistoryListActivity;
import com.peldavik.module.settings.SignInByMobileActivity;
import com.peldavik.module.settings.TgmActivity;
import com.peldavik.module.settings.address.AddressListActivity;
import com.peldavik.module.settings.myactivity.MyActivityListActivity;
import com.peldavik.module.settings.mygrouppurchase.MyGroupPurchaseListActivity;
import com.peldavik.module.settings.myorder.MyOrderListActivity;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.peldavik.module.settings.usertask.UserTaskListActivity;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import stubs.server.BackendServer;

/** The "My" tab (FragmentSetting) as MainActivity hosts it, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {
	/**
	 * One number serves as the sign-in mobile, as the key for the server's last verification code,
	 * and as part of the expected card URL.
	 */
	static final String MOBILE = "13800138000";
	private BackendServer mServer;
	private AppPreference mPref;
	/**
	 * Set by myTab; text, click and waitForText all reach the activity through it, so myTab must
	 * be called first.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		mPref = AppPreference.getInstance(ePortalApplication.getContext());
		mPref.cleanUserInfo();
		ePortalApplication.Certificate = "";
	}

	@After
	public void tearDown() {
		mPref.cleanUserInfo();
		// the preferences outlive the test: today's sign-in is forgotten for the next one
		PreferenceManager.getDefaultSharedPreferences((Context) ReflectionHelpers.getField(mPref, "mContext"))
				.edit().remove(AppPreference.TODAY_LOGON).commit();
		ePortalApplication.Certificate = "";
		mServer.stop();
	}

	private MainActivity myTab() {
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		// The tab is chosen by clicking its button, as a user would.
		mMain.get().findViewById(R.id.main_tab_my).performClick();
		return mMain.get();
	}

	private String text(int id) {
		return ((TextView) mMain.get().findViewById(id)).getText().toString();
	}

	/**
	 * Compares with equals, so it waits for the exact text; a value that never appears fails when
	 * waitFor times out.
	 */
	private void waitForText(final int id, final String value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(id));
			}
		});
	}

	/**
	 * Returns the next started activity's intent, or null if the click started nothing, in which
	 * case the callers' getComponent throws.
	 */
	private Intent click(int id) {
		mMain.get().findViewById(id).performClick();
		return shadowOf(mMain.get()).getNextStartedActivity();
	}

	/** Signs in the way SignInByMobileActivity does, without its screen. */
	private void signedIn() {
		GetVCodeTask zc = new GetVCodeTask();
		zc.mobile = MOBILE;
		zc.doWork();
		LoginTask zd = new LoginTask();
		zd.mobile = MOBILE;
		zd.vcode = BackendServer.lastCode(MOBILE);
		zd.doWork();
		mPref.storeMobile(MOBILE);
	}

	@Test
	public void signedOutTabSignsInWithTheTextedCodeAndShowsTheUser() throws Exception {
		MainActivity main = myTab();
		// Signed out, the logout block is shown, and the logged-in block and the logout button are
		// hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());

		Intent login = click(R.id.btn_account);
		assertEquals(SignInByMobileActivity.class.getName(), login.getComponent().getClassName());
		// askCode and signIn from MyTabTest drive the sign-in screen; the code entered is the last
		// one the server issued for this mobile.
		final SignInByMobileActivity signIn = askCode(MOBILE);
		signIn(signIn, BackendServer.lastCode(MOBILE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signIn.isFinishing();
			}
		});
		// Pausing and resuming MainActivity reproduces the return from the sign-in screen, and on
		// that return the tab loads the user shown below.
		mMain.pause().resume();

		waitForText(R.id.text_username, "张三");
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
		assertEquals("普通用户", text(R.id.text_usertype));
		assertEquals("积分: 100", text(R.id.text_Integration));
		// Only the suffix is checked, leaving the task count open.
		assertTrue(text(R.id.text_task).endsWith("个任务未完成"));
	}

	@Test
	public void dailySignInAddsPointsOnceAndLogOutSignsOut() throws Exception {
		signedIn();
		MainActivity main = myTab();
		waitForText(R.id.text_Integration, "积分: 100");

		main.findViewById(R.id.img_qd).performClick();
		// A check-in adds 5 points, taking 100 to 105; a second tap the same day is refused with a
		// toast.
		waitForText(R.id.text_Integration, "积分: 105");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.img_qd).performClick();
		assertEquals("今日已签到,明天再来吧:)", ShadowToast.getTextOfLatestToast());

		// Logging out clears the stored user and empties Certificate at once, with no wait, and
		// the tab goes back to the signed-out block.
		main.findViewById(R.id.btn_logout).performClick();
		assertFalse(mPref.isLogin());
		assertEquals("", ePortalApplication.Certificate);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
	}

	@Test
	public void aSignInAnsweredAfterTheScreenIsTurnedStillSaysSo() throws Exception {
		signedIn();
		MainActivity main = myTab();
		waitForText(R.id.text_Integration, "积分: 100");
		final List<Runnable> held = new ArrayList<Runnable>();
		// Each AsyncTask started from here on is held in the list instead of run, so the check-in
		// request is still pending when the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		main.findViewById(R.id.img_qd).performClick();
		// Destroys and rebuilds MainActivity, as a rotation does, before the task started by the
		// old instance has run.
		mMain.recreate();
		// The list is copied first because a running task that queues more work adds it to held,
		// which would change the list being iterated.
		for (Runnable task : new ArrayList<Runnable>(held))
			task.run();
		// Delivers the tasks' posted results on the main thread; the success toast must appear
		// even though the activity that started the request is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachRowOpensItsScreenAndThePromotionCardShowsTheCode() throws Exception {
		signedIn();
		myTab();
		waitForText(R.id.text_username, "张三");
		// rows and screens are parallel arrays: the row at index i must open the screen class at
		// the same index.
		int[] rows = { R.id.usernameButton, R.id.addrButton, R.id.orderButton, R.id.btn_tg, R.id.yhqButton,
				R.id.hjjlButton, R.id.ll_IntegrationButton, R.id.btn_favorite, R.id.btn_smjl, R.id.settingsButton };
		Class<?>[] screens = { EditUserInfoActivity.class, AddressListActivity.class, MyOrderListActivity.class,
				MyGroupPurchaseListActivity.class, MyActivityListActivity.class, PrizeHistoryListActivity.class,
				UserTaskListActivity.class, FavoriteActivity.class, HistoryListActivity.class, ConfigActivity.class };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), click(rows[i]).getComponent().getClassName());
		// The code row opens a page whose url is the server's card image for the signed-in mobile.
		assertEquals(mServer.getBaseUrl() + "/files/card_" + MOBILE + ".png", click(R.id.btn_wdewm).getStringExtra("url"));

		Intent tgm = click(R.id.btn_tgm);
		// The promotion code reaches the card screen as the "promotion" extra; the screen shows it
		// as text and sets an image in img_qr.
		assertEquals("TG138000", tgm.getStringExtra("promotion"));
		TgmActivity card = Robolectric.buildActivity(TgmActivity.class, tgm).setup().get();
		assertEquals("TG138000", ((TextView) card.findViewById(R.id.text_promotion)).getText().toString());
		assertNotNull(((ImageView) card.findViewById(R.id.img_qr)).getDrawable());
	}

	@Test
	public void editedNameGoesToTheServerAndBackToTheTab() throws Exception {
		signedIn();
		myTab();
		waitForText(R.id.text_username, "张三");
		final EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
				click(R.id.usernameButton)).setup().get();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.register_layout_username_input_edittext)).getText().toString());
		((EditText) edit.findViewById(R.id.register_layout_username_input_edittext)).setText("张小三");
		edit.findViewById(R.id.register_layout_register_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Submitting sends the name to the server and finishes the screen with a toast; the tab
		// shows the new name only after the resume below.
		assertEquals("资料已提交。", ShadowToast.getTextOfLatestToast());

		mMain.pause().resume();
		waitForText(R.id.text_username, "张小三");
	}
}
