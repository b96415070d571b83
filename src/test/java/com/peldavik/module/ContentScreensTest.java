/*
 * Runs the content screens under Robolectric against a BackendServer started for each test. Each
 * test loads its data list into the server, opens a screen and polls with waitFor until the
 * background loads reach the views. It then clicks, pulls or swipes, and checks the next started
 * intent, toasts, view texts or what the backend stored. The private helpers tabs, browser and
 * gallery bundle the checks that repeat across tests. tearDown stops whichever server the test
 * stored in mServer.
 */
package com.peldavik.module;

import static com.peldavik.module.ContentTests.MORE;
import static com.peldavik.module.ContentTests.fragment;
import static com.peldavik.module.ContentTests.intent;
import static com.peldavik.module.ContentTests.list;
import static com.peldavik.module.ContentTests.pullUp;
import static com.peldavik.module.ContentTests.start;
import static com.peldavik.module.ContentTests.texts;
import static com.peldavik.module.ContentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.core.util.LBSListener_baidu;
import com.peldavik.module.imagenews.ImageNewsActivity;
import com.peldavik.module.imagenews.ImageNewsDetailActivity;
import com.peldavik.module.news.ArticleWebActivity;
import com.peldavik.module.news.NewsMapActivity;
import com.peldavik.module.news.model.Article;
import com.peldavik.module.promotion.PromotionActivity;
import com.peldavik.module.promotion.PromotionFragment;
import com.peldavik.module.promotion.TgPromotionFragment;
import com.peldavik.module.smactivities.PosterDetailActivity;
import com.peldavik.module.smactivities.PosterFragment;
import com.peldavik.module.smactivities.SMActivitiesActivity;
import com.peldavik.module.subscribe.SubscribeListActivity;
import com.peldavik.module.subscribe.model.ItemSubscribe;
import com.peldavik.module.subscribe.task.GetSubscribeTask;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.BackendServer;

/** Image news, promotions, activities with posters, and subscriptions on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
	/**
	 * Each test assigns this on its first line, so tearDown always has a server to stop.
	 */
	private BackendServer mServer;

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Picture sets page on; a row opens its gallery, whose i/n counter follows the pages; a set without pictures closes. */
	@Test
	public void imageNewsListAndGallery() throws Exception {
		// Cate id 201 gets MORE extra items (see ContentTests.startBackend), so the first tab has
		// a second page to load.
		mServer = ContentTests.startBackend("imagedocs", "201");
		ImageNewsActivity a = tabs(ImageNewsActivity.class, "风景", "美食");
		final ListView list = list(a, 0);
		// Rows arrive from the backend asynchronously, so the list is polled rather than read at
		// once.
		waitFor("rows", () -> texts(list).contains("湖光山色"));
		// The click only records the detail intent, so the test can start that screen itself
		// further down.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("2001", detail.getStringExtra("doc_id"));
		pullUp(list);
		// 2 + MORE = 24 can only be reached once the second page has been appended.
		waitFor("page 2", () -> list.getCount() == 2 + MORE);

		ImageNewsDetailActivity g = start(detail, ImageNewsDetailActivity.class);
		// The progress dialog is checked before gallery waits, while the pictures are still
		// loading.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		gallery(g, R.id.picture_show_pager, R.id.text_imgnum, R.id.text_imgsummary, "3", "湖", "山");
		assertEquals("湖光山色", ((TextView) g.findViewById(R.id.text_imgtitle)).getText().toString());

		// Doc id 2999 has no pictures, so the screen must finish on its own and show a toast.
		final Activity none = start(intent(ImageNewsDetailActivity.class).putExtra("doc_id", "2999"), ImageNewsDetailActivity.class);
		waitFor("closing", () -> none.isFinishing());
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	/** style2 tabs list promotions, the others group purchases with ￥ prices; rows page on and open the browser. */
	@Test
	public void promotionTabs() throws Exception {
		// Cate id 601 gets the extra items, so the promotion tab can page on.
		mServer = ContentTests.startBackend("promotions", "601");
		final PromotionActivity a = tabs(PromotionActivity.class, "促销", "团购");
		final ListView list = list(a, 0);
		waitFor("rows", () -> texts(list).contains("牛奶买二送一"));
		assertEquals(PromotionFragment.class, fragment(a, 0).getClass());
		// The validity period is rendered as one text, start and end joined in a single view.
		assertTrue(texts(list).contains("2024-05-01至2030-12-31"));
		// The first row must open the browser at the server's base URL plus this path.
		browser(a, list, "/files/m6001.html");
		pullUp(list);
		// 3 + MORE = 25 rows once the second page is in.
		waitFor("page 2", () -> list.getCount() == 3 + MORE);

		// Selecting the tab lets the pager create the second fragment; its list is then polled.
		a.getSupportActionBar().getTabAt(1).select();
		waitFor("group purchases", () -> texts(list(a, 1)).contains("￥99.00"));
		assertEquals(TgPromotionFragment.class, fragment(a, 1).getClass());
		TextView market = (TextView) ContentTests.<ListView>list(a, 1).getChildAt(0).findViewById(R.id.text_marketprice);
		assertEquals("￥168.00", market.getText().toString());
		// The market price is drawn struck through, which shows only as the STRIKE_THRU_TEXT_FLAG
		// bit on the view's paint.
		assertTrue((market.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	/** Activities page on and open the browser; the style2 tab is a poster grid whose poster opens its gallery. */
	@Test
	public void activityTabsAndPosters() throws Exception {
		// Cate id 701 gets the extra items for the first activities tab.
		mServer = ContentTests.startBackend("activities", "701");
		final SMActivitiesActivity a = tabs(SMActivitiesActivity.class, "活动", "海报");
		final ListView list = list(a, 0);
		waitFor("rows", () -> texts(list).contains("扫码抽奖周"));
		browser(a, list, "/files/s7001.html");
		pullUp(list);
		waitFor("page 2", () -> list.getCount() == 3 + MORE);

		a.getSupportActionBar().getTabAt(1).select();
		// list is generic, so the same lookup returns the poster tab's GridView here.
		final GridView grid = list(a, 1);
		waitFor("posters", () -> texts(grid).contains("五一海报"));
		assertEquals(PosterFragment.class, fragment(a, 1).getClass());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("7201", detail.getStringExtra("doc_id"));
		// Two posters, checked through the same pager, counter and summary ids as the image news
		// gallery.
		gallery(start(detail, PosterDetailActivity.class), R.id.picture_show_pager, R.id.text_imgnum, R.id.text_imgsummary, "2", "第一页",
				"第二页");
	}

	/** Only the items for Android are shown (4 of 5); after a drag the checked ids of the shown rows are posted. */
	@Test
	public void subscriptionsPostCheckedShownItemsAfterDrag() throws Exception {
		// No cate ids are passed, so the subscription data is used unchanged.
		mServer = ContentTests.startBackend("subscriptions");
		SubscribeListActivity a = start(intent(SubscribeListActivity.class), SubscribeListActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.list_article);
		// A count of 4 shows that one of the five items was left out.
		waitFor("items", () -> list.getCount() == 4);
		assertEquals("[本地新闻, 促销信息, 活动通知, 生活贴士]", texts(list).toString());
		// Position 3 is checked before the drag, so the posted ids must follow the rows as they
		// move.
		list.setItemChecked(3, true);
		((com.mobeta.android.dslv.DragSortListView) list).moveItem(0, 2);
		// Menu item 1 submits; the screen then finishes with RESULT_OK and shows a toast.
		shadowOf(a).clickMenuItem(1);
		waitFor("closing", () -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the backend now has 促销信息 (2), 本地新闻 (1) and 生活贴士 (5) checked
		GetSubscribeTask stored = new GetSubscribeTask();
		// doWork is called directly on the test thread, and its mResponse is read right after.
		stored.doWork();
		String ids = "";
		for (ItemSubscribe item : stored.mResponse.list)
			ids += item.checked ? item.id : "";
		assertEquals("125", ids);
	}

	/** The screens of another version that nothing starts run: the older poster gallery, the article pages, the news map. */
	@Test
	public void otherVersionScreensRun() throws Exception {
		// The posters data list is loaded without extra items.
		mServer = ContentTests.startBackend("posters");
		// The class is named in full because the imported PosterDetailActivity belongs to the
		// smactivities package.
		Activity p = start(intent(com.peldavik.module.promotion.PosterDetailActivity.class).putExtra("doc_id", "7202")
				.putExtra("doc_title", "端午海报"), com.peldavik.module.promotion.PosterDetailActivity.class);
		// This gallery uses different view ids for the pager, counter and description.
		gallery(p, R.id.viewpager, R.id.tv_picture_count, R.id.tv_description, "2", "第一页", "第二页");
		assertEquals("端午海报", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());

		ArrayList<Article> two = new ArrayList<Article>();
		for (String id : new String[] { "1001", "1002" })
			two.add(Article.getObjectFromJson(new JSONObject().put("title", "文章" + id).put("url", mServer.getBaseUrl() + "/files/a" + id + ".html")
					.put("longitude", "120.13").put("latitude", "30.28")));
		Activity w = start(intent(ArticleWebActivity.class).putExtra("articles", two).putExtra("selected_index", 0), ArticleWebActivity.class);
		TextView indicator = (TextView) w.findViewById(R.id.webpage_page_indicator);
		// Index 0 of two articles shows as 1/2.
		assertEquals("1/2", indicator.getText().toString());
		w.findViewById(R.id.btn_web_page_next).performClick();
		assertEquals("2/2", indicator.getText().toString());
		// The next button moves to the second article and loads its url into the web view.
		assertEquals(two.get(1).getUrl(), shadowOf((WebView) w.findViewById(R.id.webview_article)).getLastLoadedUrl());

		final ePortalApplication app = ePortalApplication.getContext();
		app.lbsListener = new LBSListener_baidu();
		// The map screen is started only after the listener holds a location, which waitFor polls
		// for.
		app.LBS_start();
		waitFor("a location", () -> app.lbsListener.mylocation != null);
		Activity m = start(intent(NewsMapActivity.class).putExtra("article", two.get(0)), NewsMapActivity.class);
		assertEquals("文章1001", ((TextView) m.findViewById(R.id.alertTitle)).getText().toString());
		// Clicking the panel starts a screen with the article url and finishes the map.
		m.findViewById(R.id.parentPanel).performClick();
		assertEquals(two.get(0).getUrl(), shadowOf(m).getNextStartedActivity().getStringExtra("url"));
		assertTrue(m.isFinishing());
	}

	/**
	 * Starts the screen, waits until its action bar has as many tabs as names given, then checks
	 * each tab title in order.
	 */
	private static <A extends BaseViewPagerActivity<?>> A tabs(Class<A> cls, String... tabs) throws Exception {
		final A a = start(intent(cls), cls);
		waitFor("tabs", () -> a.getSupportActionBar().getTabCount() == tabs.length);
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], a.getSupportActionBar().getTabAt(i).getText());
		return a;
	}

	/**
	 * Clicks the first row and checks the started intent: a url made of the server's base URL plus
	 * the given path, and the screen's title passed along.
	 */
	private void browser(Activity a, AbsListView list, String url) {
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(mServer.getBaseUrl() + url, browser.getStringExtra("url"));
		assertEquals(a.getTitle().toString(), browser.getStringExtra("activitytitle"));
	}

	/** The gallery shows 1/n with the first summary, and 2/n with the second once swiped on. */
	private static void gallery(Activity g, int pager, int num, int summary, String n, String first, String second) throws Exception {
		// Pictures load asynchronously, so the counter is polled before any summary is read.
		final TextView counter = (TextView) g.findViewById(num);
		waitFor("pictures", () -> ("1/" + n).equals(counter.getText().toString()));
		assertEquals(first, ((TextView) g.findViewById(summary)).getText().toString());
		((ViewPager) g.findViewById(pager)).setCurrentItem(1);
		waitFor("page 2", () -> ("2/" + n).equals(counter.getText().toString()));
		assertEquals(second, ((TextView) g.findViewById(summary)).getText().toString());
	}
}
