/*
 * Tests ordering and paying under Robolectric; each test starts a BackendServer, points the app at
 * it and signs in through MyListsTest.signIn. An order starts as a Product handed to
 * PostOrderActivity. Posting it leads to OrderPayActivity, or to Yuan0Activity for a zero amount,
 * while a signed-out user is sent to the sign-in screen. The pay screen offers three pay modes,
 * and one of them opens the order's page from the backend in the browser.
 */
package com.zenmerex.smartcode.pay;

import static com.peldavik.module.settings.MyListsTest.click;
import static com.peldavik.module.settings.MyListsTest.signIn;
import static com.peldavik.module.settings.MyListsTest.text;
import static com.peldavik.module.settings.MyListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.settings.MyListsTest;
import com.peldavik.module.settings.SignInByMobileActivity;
import com.peldavik.module.settings.address.AddressListActivity;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private BackendServer mServer;

	@Before
	public void signInToTheBackend() {
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		signIn("13800138000");
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/**
	 * Sets only the fields given; num is left for the caller to set.
	 */
	static Product product(String gbid, String title, String price, int maxnum, String addrId) {
		Product product = new Product();
		product.gbid = gbid;
		product.subject = title;
		product.price = price;
		product.maxnum = maxnum;
		product.addr_id = addrId;
		return product;
	}

	static PostOrderActivity postOrder(Product product) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Uses the order screen's own gotoActivity, so the test starts it with the same intent the
		// app builds.
		PostOrderActivity.gotoActivity(from, product);
		return Robolectric.buildActivity(PostOrderActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Posts the order and returns the screen it leads to. */
	static Intent post(final PostOrderActivity screen) throws Exception {
		screen.findViewById(R.id.btn_postorder).performClick();
		final Intent[] next = new Intent[1];
		waitFor(new MyListsTest.Check() {
			public boolean ok() {
				// getNextStartedActivity consumes the intent, so the array keeps the one found for
				// the return value.
				next[0] = shadowOf(screen).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Posting closes the order screen once the next screen is started.
		assertTrue(screen.isFinishing());
		return next[0];
	}

	static String root(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void pay(OrderPayActivity screen, int mode, String toast) {
		((RadioGroup) screen.findViewById(R.id.rg_paymode)).check(mode);
		screen.findViewById(R.id.btn_payorder).performClick();
		// The toast is read right after the click, so this helper only suits modes that answer at
		// once with a toast.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderIsPostedReachesThePayScreenWithItsTotalAndStaysUnpaid() throws Exception {
		Product product = product("6001", "牛奶买二送一", "12.50", 5, "1");
		product.num = 2;
		product.addr_detail = "浙江省 杭州市文三路1号";
		PostOrderActivity screen = postOrder(product);
		// The total is price times count: 12.50 × 2 = 25.0.
		assertEquals("25.0", root(screen, R.id.text_totalprice));
		// Starting from 2, the first three clicks reach maxnum 5 and the fourth is refused with
		// the maximum toast, leaving 5 and a total of 12.50 × 5 = 62.5.
		for (int i = 0; i < 4; i++)
			screen.findViewById(R.id.text_add).performClick();
		assertEquals("最大可以购买数量为：5", ShadowToast.getTextOfLatestToast());
		assertEquals("5", root(screen, R.id.text_num));
		assertEquals("62.5", root(screen, R.id.text_totalprice));

		Intent next = post(screen);
		assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, next).setup().get();
		assertEquals("牛奶买二送一", root(pay, R.id.text_productname));
		assertEquals("5", root(pay, R.id.text_num));
		// The pay screen shows the amount with two decimals.
		assertEquals("62.50", root(pay, R.id.text_money));

		// WeChat is not installed; Alipay cannot sign the order with the placeholder key.
		pay(pay, R.id.rb_paymode_3, "当前版本不支持微信支付，请升级微信。");
		pay(pay, R.id.rb_paymode_1, "远程服务调用失败");
		// The WAP page of the order says it is still to be paid.
		((RadioGroup) pay.findViewById(R.id.rg_paymode)).check(R.id.rb_paymode_2);
		pay.findViewById(R.id.btn_payorder).performClick();
		Intent browser = shadowOf(pay).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		String url = browser.getStringExtra("url");
		assertTrue(url, url.startsWith(mServer.getBaseUrl() + "/service?") && url.contains("method=ce"));
		// Fetches the page straight from the backend to check the amount and the unpaid state.
		InputStream page = new URL(url).openStream();
		String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
		page.close();
		assertTrue(html, html.contains("金额：￥62.50") && html.contains("待支付"));
	}

	/** The pay service installed while the pay screen is open pays the order there; the order stays payable afterwards. */
	@Test
	public void theOrderStaysPayableAfterThePayServiceIsInstalled() throws Exception {
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
				post(postOrder(product("6001", "牛奶买二送一", "12.50", 5, "1")))).setup().get();
		// Announces that the Alipay package was added; the open pay screen reacts by trying to
		// pay, with the same failure toast as choosing Alipay.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.alipay.android.app")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("远程服务调用失败", ShadowToast.getTextOfLatestToast());

		((RadioGroup) pay.findViewById(R.id.rg_paymode)).check(R.id.rb_paymode_2);
		pay.findViewById(R.id.btn_payorder).performClick();
		assertEquals(PeldavikBrowserActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	/** The pay screen calls an answer tampered with only when its signed result fails Alipay's key; an unsigned (unpaid) one is a plain failure. */
	@Test
	public void anAnswerIsTamperedWithOnlyWhenItsSignFailsAlipaysKey() {
		// A success result that carries a sign, where the sign does not verify.
		assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(
				"resultStatus={9000};memo={};result={partner=\"P\"&success=\"true\"&sign_type=\"RSA\"&sign=\"AAAA\"}").checkSign());
		// Status 6001 with an empty result has no sign to check.
		assertEquals(ResultChecker.RESULT_INVALID_PARAM, new ResultChecker("resultStatus={6001};memo={操作已经取消。};result={}").checkSign());
	}

	@Test
	public void anOrderWithoutAnAddressAsksForOneFromTheList() throws Exception {
		PostOrderActivity screen = postOrder(product("6011", "双人火锅套餐团购", "99.00", 2, ""));
		// An empty addr_id shows a prompt in place of an address, and posting is refused without
		// starting any screen.
		assertEquals("请先设置配送地址", root(screen, R.id.text_addr));
		screen.findViewById(R.id.btn_postorder).performClick();
		assertEquals("请先设置配送地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.text_addr).performClick();
		// The address list is started for a result, with request code 999.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(999, pick.requestCode);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick.intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list_article);
		waitFor(new MyListsTest.Check() {
			public boolean ok() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		// Opened for a result, the list finishes with the chosen address instead of opening the
		// editor.
		click(list, rows, 1);
		assertTrue(list.isFinishing());
		// The two activities are driven separately, so the list's result is handed back to the
		// order screen here.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("李四    13900139000\n上海市南京路2号", root(screen, R.id.text_addr));
		assertEquals(OrderPayActivity.class.getName(), post(screen).getComponent().getClassName());
	}

	@Test
	public void aZeroAmountOrderIsDoneWithoutPaying() throws Exception {
		PostOrderActivity screen = postOrder(product("6003", "免费试吃券", "0", 1, "0"));
		// The address block is hidden for this product, and posting still goes on without an
		// address.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_addr).getVisibility());
		Intent next = post(screen);
		assertEquals(Yuan0Activity.class.getName(), next.getComponent().getClassName());
		// Only checks that Yuan0Activity starts up with the intent it was given.
		Robolectric.buildActivity(Yuan0Activity.class, next).setup();
	}

	@Test
	public void signedOutPostingLeadsToSignIn() {
		// Clearing the stored mobile is what makes the order screen treat the user as signed out.
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).storeMobile("");
		PostOrderActivity screen = postOrder(product("6001", "牛奶买二送一", "12.50", 5, "1"));
		assertTrue(screen.isFinishing());
		assertEquals(SignInByMobileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
