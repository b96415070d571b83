/*
 * Drives the "My" screens of settings under Robolectric against a BackendServer that each test
 * starts and signs in to: addresses, activities, group purchases, prize history, orders and user
 * tasks. Screens fill their rows from backend replies, so tests poll with waitFor, which idles the
 * main looper and rechecks a Check until it passes or 30 seconds run out. The static helpers
 * signIn, waitFor, text, row and click are also imported by PayTest, so changing their behaviour
 * affects both test classes.
 */
package com.peldavik.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.framework.widget.PullToRefreshView;
import com.peldavik.module.core.task.GetVCodeTask;
import com.peldavik.module.core.task.LoginTask;
import com.peldavik.module.core.util.BaseArticleFragment;
import com.peldavik.module.settings.address.AddressListActivity;
import com.peldavik.module.settings.address.NewAddressActivity;
import com.peldavik.module.settings.address.model.ItemAddress;
import com.peldavik.module.settings.myactivity.MyActivityDetailActivity;
import com.peldavik.module.settings.myactivity.MyActivityListActivity;
import com.peldavik.module.settings.mygrouppurchase.MyGroupPurchaseDetailActivity;
import com.peldavik.module.settings.mygrouppurchase.MyGroupPurchaseListActivity;
import com.peldavik.module.settings.myorder.MyOrderDetailActivity;
import com.peldavik.module.settings.myorder.MyOrderListActivity;
import com.peldavik.module.settings.prizehistory.PrizeHistoryDetailActivity;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.peldavik.module.settings.usertask.UserTaskListActivity;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.pay.PostOrderActivity;
import com.zenmerex.smartcode.pay.Product;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
	/**
	 * Started before and stopped after each test; its base URL goes into the static
	 * AppConfig.BASE_SERVERURL, so the app's tasks in the test reach this instance.
	 */
	private BackendServer mServer;

	/**
	 * Condition that waitFor polls; an exception it throws leaves waitFor and fails the test.
	 */
	public interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void signIn() {
		mServer = BackendServer.start(0);
		// Set before signIn so that the code and login tasks reach this server.
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		signIn("13800138000");
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/** Signs in the way the app does: zc, zd with the code sent; the reply stores the certificate, the screen the mobile. */
	public static void signIn(String mobile) {
		GetVCodeTask code = new GetVCodeTask();
		code.mobile = mobile;
		// lastCode is read as soon as doWork returns, so this relies on doWork having finished its
		// request by then.
		code.doWork();
		LoginTask login = new LoginTask();
		login.mobile = mobile;
		login.vcode = BackendServer.lastCode(mobile);
		login.doWork();
		// Stops here with a clear failure if the backend refused the code, rather than later in an
		// unrelated screen.
		assertFalse(login.mResponse.HasError());
		// PayTest clears this stored mobile to act signed out, so screens that need a user depend
		// on it being stored.
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).storeMobile(mobile);
	}

	/**
	 * Each round idles the main looper first, so results posted from background work are handled
	 * before ok() looks; the 20 ms sleep lets that work advance. Past the 30 s deadline, fail
	 * throws and ends the loop.
	 */
	public static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if root has
	 * no view with that id.
	 */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static View row(ListView list, int position) {
		// Passing no convert view makes the adapter build a new row from its current data, so the
		// check does not depend on what the ListView has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Fires the item click with id 0 and returns the intent it started, or null;
	 * getNextStartedActivity consumes that intent.
	 */
	public static Intent click(Activity activity, ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the region picker, turns the wheels given (-1 leaves one as it is) and confirms. */
	static String pick(NewAddressActivity editor, int... wheels) {
		editor.findViewById(R.id.add_address_address).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Value i of wheels turns the wheel ids[i]; more than three values would throw
		// ArrayIndexOutOfBoundsException. With no values, pick only confirms the region the picker
		// opened on.
		int[] ids = { R.id.country, R.id.city, R.id.ccity };
		for (int i = 0; i < wheels.length; i++)
			if (wheels[i] >= 0)
				((WheelView) popup.findViewById(ids[i])).setCurrentItem(wheels[i]);
		popup.findViewById(R.id.button_ok).performClick();
		// The chosen region is read back from the address field that the picker fills on confirm.
		return text(editor.getWindow().getDecorView(), R.id.add_address_address);
	}

	static NewAddressActivity editor(Intent intent) {
		// Asserting the target first makes a wrong screen fail here with a readable message; setup
		// takes the editor through create, start and resume.
		assertEquals(NewAddressActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
	}

	static void fill(NewAddressActivity editor, String name, String tel, String street) {
		((EditText) editor.findViewById(R.id.add_address_name)).setText(name);
		((EditText) editor.findViewById(R.id.add_address_telNum)).setText(tel);
		((EditText) editor.findViewById(R.id.add_address_detail)).setText(street);
	}

	/**
	 * Clicks the add or delete button and waits until the editor finishes, which happens after the
	 * backend has answered; only then is the latest toast compared.
	 */
	static void save(final NewAddressActivity editor, int button, String toast) throws Exception {
		editor.findViewById(button).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return editor.isFinishing();
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				// The count must match exactly, so a list that overshoots never passes and the
				// wait times out.
				return list.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void addressIsAddedThroughTheWheelsSeenEditedAndDeleted() throws Exception {
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, new Intent()).setup();
		AddressListActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.list_article);
		// The backend starts with two addresses for this user.
		waitForRows(list, 2);
		assertEquals("浙江省 杭州市文三路1号", text(row(list, 0), R.id.text_address));

		// Menu item 1 opens the editor empty, for a new address.
		shadowOf(screen).clickMenuItem(1);
		NewAddressActivity editor = editor(shadowOf(screen).getNextStartedActivity());
		fill(editor, "王五", "13700137000", "珞喻路3号");
		// The picker opens on 湖北省 武汉市 武昌区 (420106); county 6 is 洪山区.
		assertEquals("湖北省 武汉市 洪山区", pick(editor, -1, -1, 6));
		save(editor, R.id.btn_add, "提交成功");

		// Pausing and resuming makes the list fetch again, which is how the saved address shows
		// up.
		controller.pause().resume();
		waitForRows(list, 3);
		assertEquals("王五", text(row(list, 2), R.id.text_name));
		assertEquals("湖北省 武汉市 洪山区珞喻路3号", text(row(list, 2), R.id.text_address));

		// Clicking a row hands that address to the editor, which shows its stored region before
		// any wheel moves.
		editor = editor(click(screen, list, 2));
		assertEquals("湖北省 武汉市 洪山区", text(editor.getWindow().getDecorView(), R.id.add_address_address));
		// Only the first wheel is turned, to index 2; the city and county shown are the ones the
		// picker settles on after the province change.
		assertEquals("浙江省 宁波市 北仑区", pick(editor, 2, -1, -1));
		save(editor, R.id.btn_add, "提交成功");
		// An edited address that is not the default comes back second.
		controller.pause().resume();
		waitFor(new Check() {
			public boolean ok() {
				return "浙江省 宁波市 北仑区珞喻路3号".equals(text(row(list, 1), R.id.text_address));
			}
		});

		editor = editor(click(screen, list, 1));
		// Deletes the edited address at row 1, so the list returns to the backend's two rows.
		save(editor, R.id.btn_del, "删除地址成功");
		controller.pause().resume();
		waitForRows(list, 2);
	}

	@Test
	public void pickerOpensOnANonNumericCodeAndRebuildsCountiesOnAProvinceChange() {
		ItemAddress address = new ItemAddress();
		address.id = "1";
		address.code = "";
		address.street = "文三路1号";
		NewAddressActivity editor = editor(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class)
				.putExtra(NewAddressActivity.TAG, address));
		// No wheels are turned, so this is the region the picker falls back to when the code is
		// not numeric.
		assertEquals("湖北省 武汉市 武昌区", pick(editor));

		// From 洪山区 (county 6 of 武汉市) to 北京市, whose only city keeps index 0 and has 5 counties.
		address.code = "420111";
		// A numeric code places the wheels on that region before the first wheel is set to index
		// 0.
		editor = editor(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class).putExtra(NewAddressActivity.TAG, address));
		assertEquals("北京市 北京市 朝阳区", pick(editor, 0, -1, -1));
	}

	@Test
	public void anEmptyNameOrMobileIsRefused() {
		NewAddressActivity editor = editor(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class));
		// The region is filled first so that only the missing name or mobile can cause the
		// refusal.
		pick(editor);
		// Each case reuses the same editor; because a refusal leaves it open, the second round
		// still applies.
		for (String[] nameTel : new String[][] { { "", "13700137000" }, { "王五", "" } }) {
			fill(editor, nameTel[0], nameTel[1], "珞喻路3号");
			editor.findViewById(R.id.btn_add).performClick();
			assertEquals("所在地区，详细地址，收货人姓名，电话号码都必须填写。", ShadowToast.getTextOfLatestToast());
			assertFalse(editor.isFinishing());
		}
	}

	/** A tab's page of a "My" list once it shows its rows. */
	public static Fragment page(final FragmentActivity screen, final int index, final int rows) throws Exception {
		// One-element array so that the anonymous Check can hand back the fragment it found.
		final Fragment[] page = new Fragment[1];
		waitFor(new Check() {
			public boolean ok() {
				// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>";
				// the lookup is null until the pager has created that page.
				page[0] = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
				// getView is null until the fragment has built its view, so it is checked before
				// the list is read.
				return page[0] != null && page[0].getView() != null && pageList(page[0]).getAdapter().getCount() == rows;
			}
		});
		return page[0];
	}

	public static ListView pageList(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.list_article);
	}

	/** Starts a "My" list the way the tab does (no extras), waits for the first tab's rows and opens row 0's detail. */
	static Activity openFirstRow(Class<? extends FragmentActivity> screenClass, int rows, String title, Class<?> detailClass) throws Exception {
		FragmentActivity screen = Robolectric.buildActivity(screenClass, new Intent()).setup().get();
		ListView list = pageList(page(screen, 0, rows));
		assertEquals(title, text(row(list, 0), R.id.text_title));
		Intent intent = click(screen, list, 0);
		assertEquals(detailClass.getName(), intent.getComponent().getClassName());
		// asSubclass checks at runtime that detailClass is an Activity, which buildActivity needs.
		Activity detail = Robolectric.buildActivity(detailClass.asSubclass(Activity.class), intent).setup().get();
		// The detail must show the same title as the row that opened it.
		assertEquals(title, text(detail.getWindow().getDecorView(), R.id.text_title));
		return detail;
	}

	/**
	 * Clicks the detail's more link and checks that the browser starts on the given url.
	 */
	static void moreOpensTheBrowserOn(Activity detail, String url) {
		detail.findViewById(R.id.tv_more).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url, browser.getStringExtra("url"));
	}

	@Test
	public void myActivitiesListPagesOnAndOpensTheDetailWithItsQrCode() throws Exception {
		Activity detail = openFirstRow(MyActivityListActivity.class, 2, "扫码抽奖周", MyActivityDetailActivity.class);
		assertNotNull(((ImageView) detail.findViewById(R.id.img_qr)).getDrawable());
		moreOpensTheBrowserOn(detail, mServer.getBaseUrl() + "/files/s7001.html");

		// Pulling up asks for the next page; past the end the rows stay and a toast says so.
		final Fragment page = page(Robolectric.buildActivity(MyActivityListActivity.class, new Intent()).setup().get(), 0, 2);
		// Cleared so that a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		((BaseArticleFragment<?, ?, ?, ?>) page).onFooterRefresh((PullToRefreshView) page.getView().findViewById(R.id.pull_refresh_view));
		waitFor(new Check() {
			public boolean ok() {
				return "没有新的数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The empty page past the end adds no rows and removes none.
		assertEquals(2, pageList(page).getAdapter().getCount());
	}

	@Test
	public void groupPurchasesAndPrizeHistoryShowTheirRowsAndOpenTheirDetail() throws Exception {
		Activity detail = openFirstRow(MyGroupPurchaseListActivity.class, 2, "火锅套餐", MyGroupPurchaseDetailActivity.class);
		assertEquals("2030-12-31", text(detail.getWindow().getDecorView(), R.id.text_enddate));
		// The same helper drives a second list screen and its detail.
		detail = openFirstRow(PrizeHistoryListActivity.class, 2, "购物袋", PrizeHistoryDetailActivity.class);
		assertEquals("2030-12-31", text(detail.getWindow().getDecorView(), R.id.text_enddate));
		moreOpensTheBrowserOn(detail, mServer.getBaseUrl() + "/files/prize_1.html");
	}

	@Test
	public void unpaidOrdersGoToPaymentUnlessNotPayableAndLotteryOrdersShowTheirTicketsAndPage() throws Exception {
		FragmentActivity screen = Robolectric.buildActivity(MyOrderListActivity.class, new Intent()).setup().get();
		// Tab 0 has two unpaid orders.
		ListView list = pageList(page(screen, 0, 2));
		// A payable unpaid order opens PostOrderActivity with a Product built from the order's
		// number, count and address id.
		Intent pay = click(screen, list, 0);
		assertEquals(PostOrderActivity.class.getName(), pay.getComponent().getClassName());
		Product product = (Product) pay.getSerializableExtra(PostOrderActivity.TAG);
		assertEquals("202405010001", product.orderno);
		assertEquals(2, product.num);
		assertEquals("1", product.addr_id);
		// code 3: an unpaid order that cannot be paid any more.
		assertEquals(MyOrderDetailActivity.class.getName(), click(screen, list, 1).getComponent().getClassName());

		((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
		list = pageList(page(screen, 2, 2));
		Intent intent = click(screen, list, 0);
		Activity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		// The detail of a lottery order shows how many tickets it gave and lists them.
		assertEquals("您获得了3个抽奖号", text(detail.getWindow().getDecorView(), R.id.text_orderlist));
		assertEquals(3, ((ListView) detail.findViewById(R.id.list_orderlist)).getAdapter().getCount());
		moreOpensTheBrowserOn(detail, mServer.getBaseUrl() + "/files/lot1.html");
	}

	@Test
	public void userTasksShowTheirStateAndOpenTheirPage() throws Exception {
		UserTaskListActivity screen = Robolectric.buildActivity(UserTaskListActivity.class, new Intent()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_article);
		// The backend serves four tasks; rows 2 and 3 show a done state and a not-done state.
		waitForRows(list, 4);
		assertEquals("完善个人资料", text(row(list, 2), R.id.text_title));
		assertEquals("已完成", text(row(list, 2), R.id.text_state));
		assertEquals("未完成", text(row(list, 3), R.id.text_state));
		// Clicking a task row opens its page in the browser.
		Intent browser = click(screen, list, 0);
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(mServer.getBaseUrl() + "/files/task_signin.html", browser.getStringExtra("url"));
	}
}
