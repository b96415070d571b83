/*
 * Tests the settings tab's own screens under Robolectric: sign-in by texted code, theme choice,
 * favorites, scan history, config switches and cache clearing, and the settings rows, including
 * the plugin plaza. Each test gets a fresh BackendServer whose base URL the app uses, and starts
 * and ends signed out with an empty certificate. Replies from the backend are awaited with
 * waitFor, which idles the main looper and polls a Callable for up to 10 seconds.
 */
package com.peldavik.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.framework.database.MyProviderMetaData;
import com.peldavik.module.chacha.ProductPriceActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	/**
	 * Mobile for the successful sign-in; the refused sign-in also uses it after first trying an
	 * invalid number.
	 */
	static final String MOBILE = "13900001111";
	private BackendServer mServer;
	/**
	 * The app's own preferences, so whatever a test clears or stores here is what the screens
	 * read.
	 */
	private AppPreference mPref;

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		mPref = AppPreference.getInstance(ePortalApplication.getContext());
		// Clearing the stored user and the static Certificate together makes every test start
		// signed out; a static value would otherwise carry over from an earlier test that signed
		// in.
		mPref.cleanUserInfo();
		ePortalApplication.Certificate = "";
	}

	@After
	public void tearDown() {
		mPref.cleanUserInfo();
		// Resets the stored theme so that a theme chosen in one test does not reach the next.
		mPref.storeUserTheme(-1);
		ePortalApplication.Certificate = "";
		mServer.stop();
	}

	/**
	 * Same loop as MyListsTest.waitFor, but with a Callable and a 10 s deadline; an exception from
	 * call() ends the wait with that exception.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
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

	/**
	 * Compares only the latest toast, so if another toast replaces the expected one before a poll
	 * sees it, the wait times out.
	 */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Types the mobile, asks for the code and waits until the backend has sent it. */
	public static SignInByMobileActivity askCode(String mobile) throws Exception {
		SignInByMobileActivity activity = Robolectric.buildActivity(SignInByMobileActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_mobile)).setText(mobile);
		activity.findViewById(R.id.btn_get_vcode).performClick();
		// This toast appears only after the backend has accepted the request, so lastCode has a
		// code to read afterwards.
		waitForToast("验证码已发送，请查收短信");
		return activity;
	}

	/**
	 * Only types and clicks; callers wait for the outcome themselves.
	 */
	public static void signIn(Activity activity, String code) {
		((EditText) activity.findViewById(R.id.edit_vcode)).setText(code);
		activity.findViewById(R.id.btn_signin).performClick();
	}

	@Test
	public void signingInWithTheTextedCodeKeepsTheCertificate() throws Exception {
		final SignInByMobileActivity activity = askCode(MOBILE);
		// lastCode returns the code the backend generated for this mobile.
		signIn(activity, BackendServer.lastCode(MOBILE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mPref.isLogin());
		assertEquals(MOBILE, mPref.getMobile());
		assertFalse(ePortalApplication.Certificate.isEmpty());
		// The certificate is set in memory and also stored, and the two values must be equal.
		assertEquals(ePortalApplication.Certificate, mPref.getCertificate());
	}

	@Test
	public void aWrongCodeOrMobileIsRefusedAndTheUserStaysSignedOut() throws Exception {
		SignInByMobileActivity activity = Robolectric.buildActivity(SignInByMobileActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edit_mobile)).setText("2390000111");
		activity.findViewById(R.id.btn_get_vcode).performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

		activity = askCode(MOBILE);
		// Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 was
		// the one sent.
		signIn(activity, "000000".equals(BackendServer.lastCode(MOBILE)) ? "111111" : "000000");
		waitForToast("验证码错误或已失效");

		assertFalse(activity.isFinishing());
		assertFalse(mPref.isLogin());
		// A refused code leaves the certificate as setUp cleared it.
		assertEquals("", ePortalApplication.Certificate);
	}

	@Test
	public void theChosenThemeIsTheThemeOfTheNextScreen() throws Exception {
		ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		// With no theme stored, the day option starts checked.
		assertTrue(((android.widget.RadioButton) theme.findViewById(R.id.radio_day)).isChecked());
		theme.findViewById(R.id.radio_night).performClick();
		// Idling lets any work posted by the click run before the stored theme is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.style.NightTheme, mPref.getUserTheme());

		AboutActivity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// A screen created after the choice takes the stored theme.
		assertEquals(R.style.NightTheme, next.getThemeResId());
	}

	static String row(ListView lv, int position, int id) {
		// Reads the text of view id inside a freshly built row at position.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void favoritesListOpenAndDeleteWithTheActionMode() throws Exception {
		// Array so that the observer callback can record the last Uri it was told about.
		final Uri[] changed = new Uri[1];
		// Registered with descendants set to true, so notifications on child Uris of the favorites
		// Uri are seen.
		ePortalApplication.getContext().getContentResolver().registerContentObserver(MyProviderMetaData.CONTENT_URI_FAVORITE, true,
				new ContentObserver(null) {
					public void onChange(boolean selfChange, Uri uri) {
						changed[0] = uri;
					}
				});
		for (String n : new String[] { "1", "2" }) {
			FavoriteRecord record = new FavoriteRecord();
			// The format is stored as the ZXing format's ordinal, written as a string.
			record.setQr_format(String.valueOf(BarcodeFormat.QR_CODE.ordinal()));
			record.setSm_title("页面" + n);
			record.setSm_url("http://127.0.0.1/page" + n);
			record.appendRecordToDB();
		}
		// Each insert must notify a Uri under the favorites one; the assert message shows the Uri
		// that actually came.
		assertTrue(String.valueOf(changed[0]), String.valueOf(changed[0]).startsWith(MyProviderMetaData.CONTENT_URI_FAVORITE + "/"));
		FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.history_layout_his_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// The second record added is shown first.
		assertEquals("页面2", row(lv, 0, R.id.tv_title));
		assertEquals("神码", row(lv, 0, R.id.tv_qrtype));

		// Row 1 holds the first record, so its url is the one opened in the browser.
		shadowOf(lv).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/page1", opened.getStringExtra("url"));

		// A long click on row 0 starts the action mode with one row selected; the activity keeps
		// that mode in its field mMode, which is read here by reflection.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		com.actionbarsherlock.view.ActionMode mode = ReflectionHelpers.getField(activity, "mMode");
		assertEquals("选中1个", mode.getTitle().toString());
		// Action 1 of the mode deletes the selected rows from both the list and the database.
		mode.getMenu().performIdentifierAction(1, 0);

		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("页面1", row(lv, 0, R.id.tv_title));
		assertEquals(1, FavoriteRecord.getFavoriteRecordList().size());
	}

	@Test
	public void scanHistoryListsOpensByTypeAndClears() throws Exception {
		ScanRecord product = new ScanRecord();
		product.setQr_code("6901234567892");
		product.setQr_format(String.valueOf(BarcodeFormat.EAN_13.ordinal()));
		// An EAN-13 product code without a title, then a QR code with a title and url; titled
		// records show their title, and others show their code.
		product.appendRecordToDB();
		ScanRecord smartcode = new ScanRecord();
		smartcode.setQr_code("http://m.portal.example/service?code=1,1002");
		smartcode.setQr_format(String.valueOf(BarcodeFormat.QR_CODE.ordinal()));
		smartcode.setSm_title("活动页");
		smartcode.setSm_url("http://127.0.0.1/fa");
		smartcode.appendRecordToDB();

		HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.history_layout_his_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// The record added last is row 0.
		assertEquals("活动页", row(lv, 0, R.id.tv_title));
		assertEquals("6901234567892", row(lv, 1, R.id.tv_title));
		assertEquals("商品", row(lv, 1, R.id.tv_qrtype));

		// A product row opens ProductPriceActivity with a BarcodeScanResult that carries the raw
		// code.
		shadowOf(lv).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductPriceActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("6901234567892", ((BarcodeScanResult) opened.getSerializableExtra("other_qr_code")).getRawResult().getText());
		shadowOf(lv).performItemClick(0);
		assertEquals("http://127.0.0.1/fa", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// Menu item 1 clears the history in the list and in the database.
		shadowOf(activity).clickMenuItem(1);
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(ScanRecord.getScanRecordList().isEmpty());
	}

	@Test
	public void configStoresTheSwitchesAndClearsTheCache() throws Exception {
		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// Files are created two levels deep under web, so clearing must remove nested folders and
		// then web itself.
		java.io.File cached = new java.io.File(activity.getCacheDir(), "web/page.html");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		java.io.File nested = new java.io.File(activity.getCacheDir(), "web/img/small/logo.png");
		nested.getParentFile().mkdirs();
		assertTrue(nested.createNewFile());
		// Read before the clicks, so the test holds for either stored starting value.
		boolean ar = mPref.getEnableAR(), push = mPref.getEnablePushMsg();
		((CheckBox) activity.findViewById(R.id.check_ar)).performClick();
		((CheckBox) activity.findViewById(R.id.check_jsts)).performClick();
		// Each checkbox click toggles its stored switch at once.
		assertEquals(!ar, mPref.getEnableAR());
		assertEquals(!push, mPref.getEnablePushMsg());

		activity.findViewById(R.id.btn_cleanceche).performClick();
		waitForToast("缓存已清除");
		assertFalse(cached.exists());
		assertFalse(nested.exists());
		assertFalse(new java.io.File(activity.getCacheDir(), "web").exists());
		activity.findViewById(R.id.btn_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndThePlazaOpensABackendPlugin() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("未完善", ((TextView) settings.findViewById(R.id.info_status)).getText().toString());
		// rows[i] must open screens[i]; the last intent, for PlazaActivity, is kept so the plaza
		// can be started with it.
		int[] rows = { R.id.button_collect, R.id.button_history, R.id.button_prize_history, R.id.right_buttons, R.id.button_plugin };
		Class<?>[] screens = { FavoriteActivity.class, HistoryListActivity.class, PrizeHistoryListActivity.class,
				ConfigActivity.class, PlazaActivity.class };
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			opened = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}

		PlazaActivity plaza = Robolectric.buildActivity(PlazaActivity.class, opened).setup().get();
		final GridView grid = (GridView) plaza.findViewById(R.id.grid_plugin);
		// The plaza loads its plugins from the backend, which serves three.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		assertEquals("快递查询", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.text_plugin)).getText().toString());
		// Clicking a plugin opens its page from the backend in the browser.
		shadowOf(grid).performItemClick(1);
		assertEquals(mServer.getBaseUrl() + "/files/plugin2.html", shadowOf(plaza).getNextStartedActivity().getStringExtra("url"));
	}
}
