package com.peldavik.module.news;

import static com.peldavik.module.ContentTests.fragment;
import static com.peldavik.module.ContentTests.intent;
import static com.peldavik.module.ContentTests.list;
import static com.peldavik.module.ContentTests.pullUp;
import static com.peldavik.module.ContentTests.texts;
import static com.peldavik.module.ContentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.module.ContentTests;
import com.peldavik.module.core.util.BaseViewPagerActivity;
import com.peldavik.module.tips.TipsCategoryActivity;
import com.peldavik.module.video.VideoCategoryActivity;
import com.peldavik.module.yxf.YXFCategoryActivity;
import com.zenmerex.smartcode.R;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/** The category screens of news, video, tips and yxf on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {
	private BackendServer mServer;

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void newsTabsRowsPagingBrowserAndCache() throws Exception {
		journey(CategoryActivity.class, "101", 3, "本市新开三家便民超市", "/files/a1001.html", "要闻", "图说", "图集", "视频");
	}

	@Test
	public void videoTabsRowsPagingBrowserAndCache() throws Exception {
		journey(VideoCategoryActivity.class, "301", 2, "热播剧集花絮", "/files/v3001.html", "热播", "微电影");
	}

	@Test
	public void tipsTabsRowsPagingBrowserAndCache() throws Exception {
		journey(TipsCategoryActivity.class, "401", 2, "厨房去油小窍门", "/files/t4001.html", "生活", "健康");
	}

	@Test
	public void yxfTabsRowsPagingBrowserAndCache() throws Exception {
		journey(YXFCategoryActivity.class, "501", 2, "好书推荐", "/files/y5001.html", "悦读", "悦行");
	}

	/**
	 * Each news tab shows the list its cate_type names: style4 large images, style5 picture sets, style6 videos; the
	 * focus pager on top names its news and opens it.
	 */
	@Test
	public void newsTabsChooseTheirListByCateTypeWithFocusPager() throws Exception {
		mServer = ContentTests.startBackend("articles");
		final CategoryActivity a = start(CategoryActivity.class);
		waitFor("tabs", () -> a.getSupportActionBar().getTabCount() == 4);
		String[] firstRows = { null, "西湖晨景", "新闻图集：开幕式", "新闻视频一" };
		Class<?>[] lists = { null, NewsImageFragment.class, com.peldavik.module.imagenews.ImageNewsFragment.class,
				com.peldavik.module.video.VideoArticleFragment.class };
		for (int i = 1; i < 4; i++) {
			a.getSupportActionBar().getTabAt(i).select();
			final int tab = i;
			waitFor("rows of tab " + i, () -> texts(list(a, tab)).contains(firstRows[tab]));
			assertEquals(lists[i], fragment(a, i).getClass());
		}
		// the style4 rows are half as high as the screen is wide
		ListView images = ContentTests.<ListView>list(a, 1);
		assertEquals(a.getResources().getDisplayMetrics().widthPixels / 2,
				images.getChildAt(1).findViewById(R.id.img_article).getLayoutParams().height);
		// its focus pager names the focus news; a tap on the page opens it
		View header = images.findViewById(R.id.item_container);
		assertTrue(texts(header).contains("焦点：摄影大赛"));
		android.support.v4.view.ViewPager focus = (android.support.v4.view.ViewPager) header.findViewById(R.id.pager_focusnews);
		focus.getChildAt(0).performClick();
		assertEquals(mServer.getBaseUrl() + "/files/f9011.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		// a swipe right on the first focus page goes to the list; the next touch still reaches the pager
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++)
			focus.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100 + Math.min(i, 2) * 100, 50, 0));
		assertTrue(focus.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, 100, 50, 0)));
	}

	/** Leaving the screen while its tabs still load: the load ends without building tabs on the gone screen. */
	@Test
	public void leavingWhileTheTabsLoad() throws Exception {
		mServer = ContentTests.startBackend("articles");
		// another task holds the serial AsyncTask queue, so the tabs' load waits behind it
		final CountDownLatch busy = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent(CategoryActivity.class)).setup();
		controller.pause().stop().destroy();
		busy.countDown();
		java.lang.reflect.Field field = BaseViewPagerActivity.class.getDeclaredField("mGetCategoryListTask");
		field.setAccessible(true);
		final AsyncTask<?, ?, ?> load = (AsyncTask<?, ?, ?>) field.get(controller.get());
		waitFor("the load's end", () -> load.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, controller.get().getSupportActionBar().getTabCount());
	}

	private <A extends BaseViewPagerActivity<?>> void journey(Class<A> cls, String cate, int seeded, String firstRow, String firstUrl,
			String... tabs) throws Exception {
		mServer = ContentTests.startBackend("articles", cate);
		ActivityController<A> controller = Robolectric.buildActivity(cls, intent(cls)).setup();
		final A a = controller.get();
		waitFor("tabs", () -> a.getSupportActionBar().getTabCount() == tabs.length);
		for (int i = 0; i < tabs.length; i++)
			assertEquals(tabs[i], a.getSupportActionBar().getTabAt(i).getText());
		final ListView list = ContentTests.<ListView>list(a, 0);
		waitFor("first rows", () -> texts(list).contains(firstRow));
		assertEquals(1 + 20, list.getCount());

		// a row opens the browser with its url (position 0 is the focus header)
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(PeldavikBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(mServer.getBaseUrl() + firstUrl, browser.getStringExtra("url"));

		// pulling up at the end of the list loads page 2
		pullUp(list);
		waitFor("page 2", () -> list.getCount() == 1 + seeded + ContentTests.MORE);

		// with the backend and the network gone, the cached tabs and rows show with the net-error bar
		controller.pause().stop().destroy();
		mServer.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		final A b = start(cls);
		waitFor("cached tabs", () -> b.getSupportActionBar().getTabCount() == tabs.length);
		waitFor("cached rows", () -> texts(list(b, 0)).contains(firstRow));
		assertEquals(View.VISIBLE, b.findViewById(R.id.layout_neterror).getVisibility());
	}

	private static <A extends BaseViewPagerActivity<?>> A start(Class<A> cls) {
		return ContentTests.start(intent(cls), cls);
	}
}
