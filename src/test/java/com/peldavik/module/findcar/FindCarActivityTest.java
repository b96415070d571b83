/*
 * Robolectric tests for the find-car login screen against a FindCarServer on a free port. setUp
 * points the static FindCarActivity.port at that server, so every activity in a test talks to it.
 * installPartner registers the partner package with the shadow package manager, which decides
 * whether the screen logs in or offers the app. waitStarted and waitToast poll the main looper for
 * up to 10 s while the login's background work finishes. A successful login hands the user, the
 * key and the cars to the partner app through one intent.
 */
package com.peldavik.module.findcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.zenmerex.smartcode.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.FindCarServer;
import zjut.edu.soft.car.bean.GetCarFromUserBean;
import zjut.edu.soft.car.bean.SecretUtil;
import zjut.edu.soft.car.bean.UserAndPwdBean;
import zjut.edu.soft.car.bean.UserLoginBean;

@RunWith(RobolectricTestRunner.class)
public class FindCarActivityTest {
	/**
	 * The toast for a rejected login. It also appears on start when the partner app is installed,
	 * because the screen then logs in with empty fields.
	 */
	private static final String WRONG = "对不起，您输入的用户名或者密码出错";
	private FindCarServer mServer;

	@Before
	public void setUp() {
		// Port 0 lets the server choose a free port, which is read back through getPort.
		mServer = FindCarServer.start(0);
		// the host comes from assets/config.properties (ePortalApplication); the port is this server's
		assertEquals("127.0.0.1", FindCarActivity.ip);
		// A static field, so it must be set before any activity is built in the test.
		FindCarActivity.port = String.valueOf(mServer.getPort());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private static void installPartner() {
		// Only the package name is set, which is what a lookup by name needs.
		PackageInfo info = new PackageInfo();
		info.packageName = PartnerConfig.PKG_NAME;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static FindCarActivity start() {
		return Robolectric.buildActivity(FindCarActivity.class).setup().get();
	}

	private static void login(FindCarActivity activity, String user, String pwd) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(user);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
		// Both fields are filled before the click because the login reads them when the button is
		// pressed.
		activity.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * Each pass runs the main looper, then takes one started intent. It returns the first non-null
	 * intent, or throws after 10 s so a failure reads "nothing started".
	 */
	private static Intent waitStarted(FindCarActivity activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(20);
		}
		throw new AssertionError("nothing started");
	}

	private static void waitToast(String text) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// The loop ends as soon as the text matches; the assertion after it gives a readable
		// failure on timeout.
		while (System.currentTimeMillis() < deadline && !text.equals(ShadowToast.getTextOfLatestToast())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void assertPartnerIntent(Intent intent, String user, String pwd) {
		// The intent names both an action and the partner package, so only that app can receive
		// it.
		assertEquals("com.zjut.v2electrocar", intent.getAction());
		assertEquals(PartnerConfig.PKG_NAME, intent.getPackage());
		UserAndPwdBean loginUser = intent.getParcelableExtra("loginUser");
		assertEquals(user, loginUser.getUsername());
		assertEquals(pwd, loginUser.getPassword());
		// The key is derived from the username, so it must match SecretUtil.getSecret of the same
		// user.
		assertEquals(SecretUtil.getSecret(user), intent.getStringExtra("key"));
	}

	/** Right password: the partner app starts with the user, its id and its cars; the next start logs in with the kept credentials. */
	@Test
	public void rightPasswordStartsPartnerWithCarsAndCredentialsAreKept() throws Exception {
		installPartner();
		FindCarActivity activity = start();
		waitToast(WRONG); // with the partner installed the screen logs in at once, here with empty fields
		login(activity, "13900139000", "car123");
		Intent intent = waitStarted(activity);
		assertPartnerIntent(intent, "13900139000", "car123");
		UserLoginBean idType = intent.getParcelableExtra("loginIdType");
		assertEquals("1001", idType.getUserid());
		ArrayList<GetCarFromUserBean> cars = intent.getParcelableArrayListExtra("userCars");
		assertEquals(2, cars.size());
		assertEquals("浙A12345", cars.get(0).getLicence());
		assertEquals("M2002", cars.get(1).getMotor_id());
		assertEquals("D3002", cars.get(1).getDevice_num());
		// After handing off to the partner app, the login screen closes itself.
		assertTrue(activity.isFinishing());

		// A new instance finds the stored credentials in its fields and, with the partner
		// installed, logs in again without a click.
		FindCarActivity next = start();
		assertEquals("13900139000", ((EditText) next.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("car123", ((EditText) next.findViewById(R.id.et_pwd)).getText().toString());
		assertPartnerIntent(waitStarted(next), "13900139000", "car123");
	}

	/** A wrong password and an unreachable server each show their toast and start nothing. */
	@Test
	public void wrongPasswordAndNoServerToast() throws Exception {
		installPartner();
		FindCarActivity activity = start();
		waitToast(WRONG);
		// Clears the latest toast so the next wait cannot be satisfied by the toast from the
		// automatic login.
		ShadowToast.reset();
		login(activity, "13900139000", "car124");
		waitToast(WRONG);
		// With the server stopped, the same correct credentials fail at the network and give the
		// network toast instead.
		mServer.stop();
		login(activity, "13900139000", "car123");
		waitToast("对不起，请检查网络");
		// Null means none of the three login attempts started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Without the partner app the screen offers it instead of logging in; once it is installed the login runs. */
	@Test
	public void missingPartnerIsOfferedAndInstallLogsIn() throws Exception {
		FindCarActivity activity = start();
		// Started without the partner package, the screen shows the install offer instead of
		// logging in.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the market details page for the partner package.
		assertEquals(Uri.parse("market://details?id=" + PartnerConfig.PKG_NAME), shadowOf(activity).getNextStartedActivity().getData());

		// Reset so that the next check sees a dialog raised by the login, not the first offer.
		ShadowAlertDialog.reset();
		login(activity, "13800138000", "bike456");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		installPartner();
		// The package-added broadcast makes the screen run the login that was waiting, with the
		// credentials already typed.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PartnerConfig.PKG_NAME)));
		Intent intent = waitStarted(activity);
		assertPartnerIntent(intent, "13800138000", "bike456");
		// This user has one car on the server, unlike the two cars in the first test.
		assertEquals(1, intent.getParcelableArrayListExtra("userCars").size());
	}
}
