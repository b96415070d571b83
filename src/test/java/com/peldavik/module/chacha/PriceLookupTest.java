/*
 * Robolectric tests of the price look-up chain: the product's price list, a chain's branch list,
 * one store's details and map, and the screen for a code with no prices. Each screen is built from
 * the intent the previous one started, so the extras passed between them are checked on the way. A
 * BackendServer started in setUp answers the look-ups. Screens load their data asynchronously, so
 * the helpers poll with waitFor until rows or text appear. The user's city is set first because it
 * decides which city is expanded at the top.
 */
package com.peldavik.module.chacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.ar.ARVideoActivity;
import com.peldavik.module.barcode.activity.PreResultHandler;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.chacha.model.P_Product;
import com.peldavik.module.chacha.model.PriceDataList;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PriceLookupTest {
	/**
	 * The failure test stops it and starts a new one, so tearDown has a running server to stop in
	 * every test.
	 */
	private BackendServer mServer;

	@Before
	public void setUp() {
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** The scan routing's start: "other_qr_code" = the scan result. */
	static Intent scanned(String barcode) {
		return new Intent().putExtra("other_qr_code",
				new BarcodeScanResult(new Result(barcode, null, null, BarcodeFormat.EAN_13)));
	}

	/**
	 * Polls for up to 10 seconds. Each pass first runs whatever background work has posted to the
	 * main looper, then checks the condition. It fails once the deadline has passed and otherwise
	 * sleeps 20 ms. A condition that is already true returns after a single idle.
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

	/**
	 * Waits for an exact row count, so it also notices a list shrinking back, as when an open city
	 * is closed.
	 */
	static void waitForRows(final ListView lv, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * Builds a fresh row view for the position, with no view to reuse, and joins the texts of the
	 * given views with single spaces; for example, a name and a price give "联华超市 ￥2.00".
	 */
	static String row(ListView lv, int position, int... ids) {
		View v = lv.getAdapter().getView(position, null, lv);
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void productShowsItsCitiesWithStoresAndACityTapAddsThatCitysStores() throws Exception {
		// Set before the screen is built, so the look-up uses this city and lists it first.
		ePortalApplication.getContext().setUser_City("310000");
		ProductPriceActivity activity = Robolectric.buildActivity(ProductPriceActivity.class, scanned("6901234567892")).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv_pricelist);
		// Four rows: the user's city, its two chains, and one other city collapsed to a single
		// row.
		waitForRows(lv, 4);

		assertEquals("矿泉水 550ml", text(activity, R.id.text_productname));
		// the user's city first, with its chains; the other city by its lowest price
		assertEquals("上海 ￥1.90", row(lv, 0, R.id.text_name, R.id.text_price));
		assertEquals("联华超市 ￥2.00", row(lv, 1, R.id.text_name, R.id.text_price));
		assertEquals("物美 ￥1.90", row(lv, 2, R.id.text_name, R.id.text_price));
		assertEquals("杭州 ￥1.50", row(lv, 3, R.id.text_name, R.id.text_price));

		// Tapping the other city's row inserts its two chains after it, taking the list from 4 to
		// 6 rows.
		shadowOf(lv).performItemClick(3);
		waitForRows(lv, 6);
		assertEquals("联华超市 ￥1.50", row(lv, 4, R.id.text_name, R.id.text_price));
		assertEquals("世纪华联 ￥1.80", row(lv, 5, R.id.text_name, R.id.text_price));

		// a tap on the open city closes it again
		shadowOf(lv).performItemClick(3);
		waitForRows(lv, 4);

		// Tapping a chain row opens its branch list and passes the barcode and that row's price
		// info as extras.
		shadowOf(lv).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BranchStoreListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6901234567892", next.getStringExtra(BranchStoreListActivity.BARCODE));
		PriceDataList.ItemPriceInfo store = (PriceDataList.ItemPriceInfo) next.getSerializableExtra(BranchStoreListActivity.STORE_INFO);
		assertEquals("310000", store.cityid);
		assertEquals("T1", store.store_type_id);
	}

	@Test
	public void aChainsBranchesListTheirPricesAndABranchShowsItsStoreOnTheMap() throws Exception {
		ePortalApplication.getContext().setUser_City("330100");
		ProductPriceActivity price = Robolectric.buildActivity(ProductPriceActivity.class, scanned("6901234567892")).setup().get();
		ListView priceList = (ListView) price.findViewById(R.id.lv_pricelist);
		waitForRows(priceList, 4);
		// With 330100 as the user's city, its chains follow the city row, so position 1 is the
		// chain named in the trailing note.
		shadowOf(priceList).performItemClick(1); // 杭州 联华超市

		BranchStoreListActivity branches = Robolectric.buildActivity(BranchStoreListActivity.class,
				shadowOf(price).getNextStartedActivity()).setup().get();
		assertEquals("联华超市", text(branches, R.id.text_storename));
		ListView lv = (ListView) branches.findViewById(R.id.lv_branchstorelist);
		waitForRows(lv, 2);
		assertEquals("联华文三路店 ￥1.50", row(lv, 0, R.id.text_branchstore, R.id.text_price));
		assertEquals("联华西湖店 ￥1.60", row(lv, 1, R.id.text_branchstore, R.id.text_price));

		shadowOf(lv).performItemClick(1);
		// Built from the intent the branch list started when its second branch was tapped.
		final StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class,
				shadowOf(branches).getNextStartedActivity()).setup().get();
		// Store details arrive asynchronously, so a filled name field marks the load as done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.text_storename).length() > 0;
			}
		});
		assertEquals("联华西湖店", text(info, R.id.text_storename));
		assertTrue(text(info, R.id.text_storeaddress).contains("杭州市湖滨路8号"));
		assertTrue(text(info, R.id.text_storecity).contains("杭州"));
		assertTrue(text(info, R.id.text_storestatus).contains("营业中"));
		MapView map = (MapView) info.findViewById(R.id.bmapsView);
		// GeoPoint takes latitude and longitude in millionths of a degree, so the map is centred
		// at 30.26, 120.16, with one overlay for the store.
		assertEquals(new GeoPoint(30260000, 120160000), map.getMapCenter());
		assertEquals(1, map.getOverlays().size());
	}

	@Test
	public void aProductWithoutPricesOpensTheEmptyScreenWhoseScanAgainStartsTheScanner() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Routed through MainActivity, so in the last step the launcher is the activity waiting
		// for the look-up's result.
		PreResultHandler.makePreResultHandler(main, new Result("6930000000028", null, null, BarcodeFormat.EAN_13)).showActivity();
		Intent lookUp = shadowOf(main).getNextStartedActivityForResult().intent;
		final ProductPriceActivity activity = Robolectric.buildActivity(ProductPriceActivity.class, lookUp).setup().get();
		// The look-up starts the empty screen for a result only after its answer with no prices
		// arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		Intent empty = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EmptyPriceInfoActivity.class.getName(), empty.getComponent().getClassName());
		assertEquals("6930000000028", empty.getStringExtra(EmptyPriceInfoActivity.BARCODE));
		// The product is known, so its name reaches the empty screen as a P_Product extra.
		assertEquals("绿茶饮料", ((P_Product) empty.getSerializableExtra(P_Product.TAG)).getProduct_name());

		EmptyPriceInfoActivity emptyScreen = Robolectric.buildActivity(EmptyPriceInfoActivity.class, empty).setup().get();
		// The barcode is shown with its middle masked: 6930000000028 keeps its first three and
		// last four digits with six stars between them, giving 693******0028.
		assertEquals("693******0028未找到相关数据", text(emptyScreen, R.id.tv_product_empty));
		assertEquals("绿茶饮料", text(emptyScreen, R.id.text_productname));
		emptyScreen.findViewById(R.id.btn_scan).performClick();
		assertTrue(emptyScreen.isFinishing());
		Intent answer = shadowOf(emptyScreen).getResultIntent();
		// The scan button finishes the empty screen with a result whose SCAN flag is true.
		assertTrue(answer.getBooleanExtra("SCAN", false));

		// the answer goes on through the price look-up to the launcher, which scans again
		shadowOf(activity).receiveResult(empty, Activity.RESULT_OK, answer);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The launcher gets the look-up's own result code and intent, and answers by starting the
		// scanner with request code 999.
		shadowOf(main).receiveResult(lookUp, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ARVideoActivity.class.getName(), scanner.intent.getComponent().getClassName());
		assertEquals(999, scanner.requestCode);
	}

	@Test
	public void anUnknownBarcodeOpensTheEmptyScreenWithoutProductAndOffersToAddIt() throws Exception {
		ePortalApplication.getContext().setUser_City("330100");
		final ProductPriceActivity activity = Robolectric.buildActivity(ProductPriceActivity.class, scanned("6940000000034")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		Intent empty = shadowOf(activity).getNextStartedActivityForResult().intent;
		// An unknown barcode has no product, so no P_Product extra is sent and the product block
		// stays hidden.
		assertNull(empty.getSerializableExtra(P_Product.TAG));

		EmptyPriceInfoActivity emptyScreen = Robolectric.buildActivity(EmptyPriceInfoActivity.class, empty).setup().get();
		assertEquals(View.GONE, emptyScreen.findViewById(R.id.ll_productinfo).getVisibility());
		emptyScreen.findViewById(R.id.btn_append).performClick();
		Intent browser = shadowOf(emptyScreen).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The add-page URL carries the barcode, form_type=2 and the user's city 330100 set at the
		// start of the test; it is on the portal host, not on the local server's base URL.
		assertEquals("http://m.portal.example/perfect_price_info.php?barcode=6940000000034&form_type=2&current_city=330100",
				browser.getStringExtra("url"));
		// The empty screen stays open behind the browser.
		assertFalse(emptyScreen.isFinishing());
	}

	@Test
	public void aFailedLookUpSaysSoAndCloses() throws Exception {
		// Stopped before the screen starts, so its look-up cannot connect; the screen shows a
		// toast and finishes.
		mServer.stop();
		final ProductPriceActivity activity = Robolectric.buildActivity(ProductPriceActivity.class, scanned("6901234567892")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("通讯错误"));
		// Started again so tearDown has a server to stop.
		mServer = BackendServer.start(0);
	}
}
