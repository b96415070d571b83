/*
 * Robolectric tests of where a decoded scan is sent. Each test builds a zxing Result, hands it to
 * PreResultHandler with the launcher activity, and inspects what MainActivity starts or shows. A
 * local BackendServer answers the app's HTTP calls because setUp points AppConfig.BASE_SERVERURL
 * at it. Cases that depend on the backend poll with waitFor until the answer reaches the main
 * looper. Signed-in state lives in ePortalApplication.Certificate and the app preferences, so both
 * are cleared around each test to keep tests independent.
 */
package com.peldavik.module.barcode;

import static com.peldavik.module.ar.ARScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.barcode.activity.BarcodeParseActivity;
import com.peldavik.module.barcode.activity.PreResultHandler;
import com.peldavik.module.chacha.ProductPriceActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.core.task.GetVCodeTask;
import com.peldavik.module.core.task.LoginTask;
import com.peldavik.module.settings.SignInByMobileActivity;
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

/** What a scan leads to: PreResultHandler.makePreResultHandler(MainActivity, result).showActivity(), as the launcher calls it. */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutingTest {
	/**
	 * Started per test and stopped in tearDown; its base URL also appears in the expected page and
	 * history URLs.
	 */
	private BackendServer mServer;
	private MainActivity mMain;

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		// Set before MainActivity is built, so every request made during the test goes to this
		// server.
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		// Removes any stored user so each test begins signed out, which the sign-in case depends
		// on.
		ePortalApplication.getContext().mAppPreference.cleanUserInfo();
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		ePortalApplication.getContext().mAppPreference.cleanUserInfo();
		// Certificate is static, so a value left by one test would make the next one look signed
		// in.
		ePortalApplication.Certificate = "";
		mServer.stop();
	}

	/**
	 * The Result carries only text and format, with null raw bytes and points; the method returns
	 * the next activity MainActivity started for a result, or null if it started none.
	 */
	private ShadowActivity.IntentForResult route(String text, BarcodeFormat format) {
		PreResultHandler.makePreResultHandler(mMain, new Result(text, null, null, format)).showActivity();
		return shadowOf(mMain).getNextStartedActivityForResult();
	}

	/** The started screen, its intent sent through a parcel as Android does. */
	private BarcodeParseActivity resultScreen(Intent intent) {
		// Writing the intent to a parcel and reading it back serializes every extra as a real
		// start does, so the screen sees only what survives that round trip.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start so createFromParcel reads what was just written.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(BarcodeParseActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	/** A text code: kept in the scan history; the result screen (request 998) shows text, format and type, copies, shares and searches it. */
	@Test
	public void textCodeOpensResultScreenAndIsInHistory() {
		ShadowActivity.IntentForResult started = route("你好 smartcode", BarcodeFormat.QR_CODE);
		assertEquals(998, started.requestCode);
		// The scan is recorded as the first history entry by routing alone, before the result
		// screen is even built.
		ScanRecord record = ScanRecord.getScanRecordList().get(0);
		assertEquals("你好 smartcode", record.getQr_code());
		assertEquals(BarcodeFormat.QR_CODE, record.getQr_format());
		BarcodeParseActivity screen = resultScreen(started.intent);
		assertEquals("你好 smartcode", ((TextView) screen.findViewById(R.id.otherqrcode_layout_qrcode_edittext)).getText().toString());
		// The type line joins the format name with the detected kind; plain text and a URL (next
		// test) give different kind labels.
		assertEquals("格式:QR_CODE 类型:文本", ((TextView) screen.findViewById(R.id.otherqrcode_layout_qrtype)).getText().toString());
		screen.findViewById(R.id.btn_copyqrcode).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好 smartcode", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		screen.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser's EXTRA_INTENT is the wrapped share intent, and the scanned text is carried
		// in its EXTRA_TEXT.
		assertEquals("你好 smartcode", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.result_button_view);
		// For text, child 1 of the button row is hidden and child 0 starts a web search for the
		// whole text.
		assertEquals(View.GONE, buttons.getChildAt(1).getVisibility());
		buttons.getChildAt(0).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("你好 smartcode", search.getStringExtra("query"));
	}

	/** Another site's URL goes to the result screen too; its button opens the URL. */
	@Test
	public void otherUrlOpensResultScreenWhoseButtonOpensIt() {
		// The URL is on a host other than the service codes' host below, so it is handled as an
		// ordinary link and never reaches the backend.
		BarcodeParseActivity screen = resultScreen(route("http://www.example.com/a?code=1,1002", BarcodeFormat.QR_CODE).intent);
		assertEquals("格式:QR_CODE 类型:网址", ((TextView) screen.findViewById(R.id.otherqrcode_layout_qrtype)).getText().toString());
		((ViewGroup) screen.findViewById(R.id.result_button_view)).getChildAt(0).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://www.example.com/a?code=1,1002"), opened.getData());
	}

	/** A product code opens the price look-up with the scan result. */
	@Test
	public void productCodeOpensPriceLookup() {
		ShadowActivity.IntentForResult started = route("6901234567892", BarcodeFormat.EAN_13);
		assertEquals(998, started.requestCode);
		assertEquals(ProductPriceActivity.class.getName(), started.intent.getComponent().getClassName());
		// The price screen receives the whole zxing Result wrapped in BarcodeScanResult under
		// "other_qr_code", not just the digits.
		Result scanned = ((BarcodeScanResult) started.intent.getSerializableExtra("other_qr_code")).getRawResult();
		assertEquals("6901234567892", scanned.getText());
		assertEquals(BarcodeFormat.EAN_13, scanned.getBarcodeFormat());
		assertEquals("6901234567892", ScanRecord.getScanRecordList().get(0).getQr_code());
	}

	/** A service code goes to the backend (fa); its resource opens in the browser and is kept in the history. */
	@Test
	public void serviceCodeOpensItsPage() throws Exception {
		PreResultHandler.makePreResultHandler(mMain, new Result("http://m.portal.example/service?code=1,1002", null, null, BarcodeFormat.QR_CODE)).showActivity();
		// The backend call is asynchronous, so nothing is started until its answer is delivered on
		// the main looper; peek leaves the intent in place for the next line to take.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(mMain).peekNextStartedActivity() != null;
			}
		});
		Intent page = shadowOf(mMain).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The page URL and title come from the backend's answer for this code, and the same URL is
		// stored as the history entry's page field.
		assertEquals(mServer.getBaseUrl() + "/files/r1002.html", page.getStringExtra("url"));
		assertEquals("产品介绍", page.getStringExtra("title"));
		assertEquals(mServer.getBaseUrl() + "/files/r1002.html", ScanRecord.getScanRecordList().get(0).getSm_url());
	}

	/** A service code whose type field is a long number is a plain code: the backend is asked (fa) and its answer shown. */
	@Test
	public void longNumericServiceCodeIsAskedOfTheBackend() throws Exception {
		PreResultHandler.makePreResultHandler(mMain, new Result("http://m.portal.example/service?code=12345678901", null, null, BarcodeFormat.QR_CODE)).showActivity();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The backend answers this code with an error, and the toast shows both the scanned number
		// and the error code 2001.
		assertEquals("无效的二维码：12345678901 错误代码：2001", ShadowToast.getTextOfLatestToast());
	}

	/** A code that needs a user, without one: a toast and the sign-in screen. Signed in, a coupon is asked about, then redeemed (fk) and its outcome shown. */
	@Test
	public void userCodesNeedSignInAndCouponIsConfirmed() throws Exception {
		PreResultHandler.makePreResultHandler(mMain, new Result("http://m.portal.example/service?code=2,2001", null, null, BarcodeFormat.QR_CODE)).showActivity();
		// Signed out, the refusal comes before any request: the toast and the sign-in screen
		// appear at once, with no wait.
		assertEquals("绑定企业用户，请先登录，然后再重新扫码绑定。", ShadowToast.getTextOfLatestToast());
		assertEquals(SignInByMobileActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

		// Signs in through the same tasks the sign-in screen uses, calling doWork directly on this
		// thread; the verification code is the last one the server recorded for that mobile.
		GetVCodeTask zc = new GetVCodeTask();
		zc.mobile = "13800138000";
		zc.doWork();
		LoginTask zd = new LoginTask();
		zd.mobile = zc.mobile;
		zd.vcode = BackendServer.lastCode(zc.mobile);
		zd.doWork();
		// The certificate from the login response and the stored mobile are both set, as a
		// completed sign-in leaves them.
		ePortalApplication.Certificate = zd.mResponse.getCertificate();
		ePortalApplication.getContext().mAppPreference.storeMobile(zc.mobile);

		PreResultHandler.makePreResultHandler(mMain, new Result("http://m.portal.example/service?code=3,3001", null, null, BarcodeFormat.QR_CODE)).showActivity();
		final AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要使用此兑换券吗？", shadowOf(ask).getMessage().toString());
		// In this dialog the negative button is the one that goes ahead with redeeming.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A progress dialog shows while the redeem request runs, so the wait ends only when a
		// newer dialog appears that is neither the question nor a ProgressDialog; that dialog
		// holds the outcome.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object d = ShadowAlertDialog.getLatestDialog();
				return d != ask && !(d instanceof ProgressDialog);
			}
		});
		assertEquals("兑换成功!\n兑换成功：10元代金券", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}
}
