/*
 * Robolectric tests that drive PeldavikBrowserActivity the way the app opens it, and through the
 * JavaScript interfaces it registers on its web view: title and plug-ins, favourites, sharing,
 * single and batch downloads, image upload, back navigation and URL handling. Tests that need a
 * backend start BackendServer and point AppConfig.BASE_SERVERURL at it. waitFor pumps the main
 * looper until a condition holds or ten seconds pass. A JavaScript callback shows up as the last
 * javascript: URL the shadow web view loaded.
 */
package com.peldavik.framework.core.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.peldavik.framework.core.browser.lang.BrowserLanguageInterface;
import com.peldavik.framework.core.browser.plugin.CTSmartGpser;
import com.peldavik.framework.core.browser.plugin.CTSmartImageSelector;
import com.peldavik.framework.core.browser.plugin.PeldavikTitleBar;
import com.peldavik.framework.core.browser.plugin.transportation.BrowserDownload;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.util.BizUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.SMCodeTYPE;
import com.zenmerex.smartcode.ePortalApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PeldavikBrowserActivityTest {
	/**
	 * Set only by serve(); tests without a backend leave it null, so stopServer has nothing to
	 * stop.
	 */
	private BackendServer mServer;

	/**
	 * A condition polled by waitFor; an exception thrown from it fails the test.
	 */
	private interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void mountStorage() {
		// Each test starts with external storage reported as mounted; the download tests write
		// under getExternalFilesDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	private String serve() {
		// Port 0 picks a free port, and its base URL becomes the app's server address for this
		// test.
		mServer = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = mServer.getBaseUrl();
		return mServer.getBaseUrl();
	}

	/** Opens the screen as the app's links do: BizUtil.showWebBroserActivity, then the Intent it started. */
	private static PeldavikBrowserActivity open(String url, boolean push, boolean favorite) {
		// A plain activity acts as the caller, so the Intent that BizUtil really builds can be
		// captured.
		Activity caller = Robolectric.buildActivity(Activity.class).create().get();
		BizUtil.showWebBroserActivity(caller, "资讯", url, "分享标题", "", push, favorite);
		// setup() runs the lifecycle through resume, so onCreate has already handed the URL to the
		// web view.
		return Robolectric.buildActivity(PeldavikBrowserActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	private static ShadowWebView web(Activity activity) {
		// The Browser is the first child of the web_view container; its shadow records the loaded
		// URLs and the registered interfaces.
		return shadowOf((Browser) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0));
	}

	private static void waitFor(Check check) throws Exception {
		// Ten-second limit; each round idles the main looper so that posted work runs, then sleeps
		// 20 ms so that worker threads can move on.
		long deadline = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void waitForJs(final ShadowWebView web, final String call) throws Exception {
		waitFor(new Check() {
			public boolean ok() {
				// Matches only the start, e.g. javascript:onDone( for call "onDone"; valueOf turns
				// a null URL into "null", so the check never throws.
				return String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:" + call + "(");
			}
		});
	}

	@Test
	public void linkOpensThePageWithItsTitleAndPlugins() {
		// The shadow only records the URL, so no server is needed here.
		PeldavikBrowserActivity activity = open("http://127.0.0.1:9/files/page.html", false, true);
		ShadowWebView web = web(activity);

		// The title passed to showWebBroserActivity becomes the screen title.
		assertEquals("资讯", activity.getTitle().toString());
		assertEquals("http://127.0.0.1:9/files/page.html", web.getLastLoadedUrl());
		// Each of these seven names must be registered as a JavaScript interface.
		for (String name : new String[] { "ctsmartProgressDialog", "ctsmartLanguage", "ctsmartGpser", "ctsmartImageSelector",
				"ctsmartTitleBar", "ctsmartDownload", "scNewsWeb" })
			assertNotNull(name, web.getJavascriptInterface(name));
	}

	/** The small plug-ins as a page calls them: title bar, location, language. */
	@Test
	public void pluginsSetTitleAnswerLocationAndLanguage() {
		PeldavikBrowserActivity activity = open("http://127.0.0.1:9/files/page.html", false, false);
		ShadowWebView web = web(activity);

		((PeldavikTitleBar) web.getJavascriptInterface("ctsmartTitleBar")).setTitle("页面标题");
		// A page can retitle the screen through the title-bar plug-in.
		assertEquals("页面标题", activity.getTitle().toString());

		// The stored coordinates reach the named callback as one quoted string, latitude then
		// longitude joined by a comma.
		ePortalApplication.getContext().setLatitude("30.27");
		ePortalApplication.getContext().setLongitude("120.15");
		((CTSmartGpser) web.getJavascriptInterface("ctsmartGpser")).getLoc("onLoc");
		// Idling the main looper lets any posted callback run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onLoc(\"30.27,120.15\");", web.getLastLoadedUrl());

		// The language plug-in maps a key to display text; PROGRESS_CONNECT gives the connecting
		// message.
		assertEquals("连接中......", ((BrowserLanguageInterface) web.getJavascriptInterface("ctsmartLanguage")).get("PROGRESS_CONNECT"));
	}

	@Test
	public void favoriteOnThenOff() {
		String url = "http://127.0.0.1:9/files/fav.html";
		PeldavikBrowserActivity activity = open(url, false, true);
		// -1 means the page is not a favourite.
		assertEquals(-1, FavoriteRecord.isFavorite(SMCodeTYPE.WEBPAGE, url));

		// Menu item 2 toggles the favourite: the first click stores it under the share title, the
		// second removes it.
		shadowOf(activity).clickMenuItem(2);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(FavoriteRecord.isFavorite(SMCodeTYPE.WEBPAGE, url) != -1);
		assertEquals("分享标题", FavoriteRecord.getFavoriteRecordList().get(0).getSm_title());
		// A record of another type and key is not affected.
		assertEquals(-1, FavoriteRecord.isFavorite(SMCodeTYPE.SMARTCODE, "6901234567892"));

		shadowOf(activity).clickMenuItem(2);
		assertEquals("已经取消收藏!", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, FavoriteRecord.isFavorite(SMCodeTYPE.WEBPAGE, url));
	}

	@Test
	public void shareSendsZiAndShowsSuccess() throws Exception {
		PeldavikBrowserActivity activity = open(serve() + "/files/news.html", false, true);

		// Menu item 1 shares; the toast appears at once, but the zi call reaches the server later,
		// so it is awaited.
		shadowOf(activity).clickMenuItem(1);

		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		waitFor(new Check() {
			public boolean ok() {
				// The shared page is expected to be reported with id "2".
				return BackendServer.lastCall("zi") != null && "2".equals(BackendServer.lastCall("zi").get("id"));
			}
		});
	}

	@Test
	public void downloadLandsInAppStorageAndTellsThePage() throws Exception {
		String base = serve();
		PeldavikBrowserActivity activity = open(base + "/files/page.html", false, false);
		ShadowWebView web = web(activity);

		((BrowserDownload) web.getJavascriptInterface("ctsmartDownload")).downloadWithCallback("report.txt");

		// The page learns of the finished download through onDownloadFinished, with the source URL
		// and then the local file URL.
		waitForJs(web, "onDownloadFinished");
		// The file goes to download/ under the app's external files directory.
		File file = new File(activity.getExternalFilesDir(null), "download/report.txt");
		assertEquals("javascript:onDownloadFinished(\"" + base + "/files/report.txt\",\"file://" + file.getAbsolutePath() + "\");",
				web.getLastLoadedUrl());
		// The content the server returns for report.txt.
		assertEquals("placeholder file report.txt\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// The completion toast is awaited too, not checked at once.
		waitFor(new Check() {
			public boolean ok() {
				return "下载完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A batch into a folder that is no file URL still ends; a cancel during its last file ends in the cancel callback. */
	@Test
	public void batchDownloadEndsInItsFinishOrCancelCallback() throws Exception {
		String base = serve();
		PeldavikBrowserActivity activity = open(base + "/files/page.html", false, false);
		final ShadowWebView web = web(activity);
		BrowserDownload download = (BrowserDownload) web.getJavascriptInterface("ctsmartDownload");

		// Five-argument form into the folder "batch"; it must end in onDone with its progress
		// dialog closed.
		download.downloadMultipleFiles("report.txt", "batch", "下载中#", "onDone()", "onCancel()");
		waitForJs(web, "onDone");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Released only after the dialog is cancelled, so the slow handler keeps the body open
		// until then.
		final CountDownLatch cancelled = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/slow.bin", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Length 0 means chunked: the headers go out at once while the body waits for the
				// latch.
				exchange.sendResponseHeaders(200, 0);
				OutputStream os = exchange.getResponseBody();
				try {
					// Waits at most ten seconds, so the handler cannot block forever.
					cancelled.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// 4096 zero bytes, then the body ends.
				os.write(new byte[4096]);
				os.close();
			}
		});
		slow.start();
		try {
			String folder = "file://" + new File(activity.getExternalFilesDir(null), "batch").getAbsolutePath();
			download.downloadMultipleFiles("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.bin", folder, "下载中#",
					"onFinished()", "onCancel()", true);
			// The dialog is up while the handler still holds the body, so the cancel comes during
			// the only file.
			waitFor(new Check() {
				public boolean ok() {
					return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
				}
			});
			// Cancel, then idle the looper, then release the server: the cancel is handled before
			// any data arrives.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			cancelled.countDown();
			waitFor(new Check() {
				public boolean ok() {
					String url = String.valueOf(web.getLastLoadedUrl());
					// Waiting for either callback lets a wrong ending fail the assertEquals below
					// instead of timing out.
					return url.startsWith("javascript:onCancel") || url.startsWith("javascript:onFinished");
				}
			});
			assertEquals("javascript:onCancel()", web.getLastLoadedUrl());
		} finally {
			// Stops the slow server even when an assertion fails.
			slow.stop(0);
		}
	}

	@Test
	public void pickedImageIsScaledUploadedAndTheReplyHandedToTheCallback() throws Exception {
		PeldavikBrowserActivity activity = open(serve() + "/files/form.html", false, false);
		ShadowWebView web = web(activity);

		((CTSmartImageSelector) web.getJavascriptInterface("ctsmartImageSelector")).start("/upload", "upload", 1, "onUploaded");
		// start() opens a chooser; the Intent wrapped in EXTRA_INTENT is the GET_CONTENT request.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		Intent target = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		Uri gallery = Uri.parse("content://media/external/images/media/7");
		// The picked image appears as 1600×1200, and the stored upload is expected at 800×600:
		// half on each side, aspect ratio kept.
		ShadowBitmapFactory.provideWidthAndHeightHints(gallery, 1600, 1200);
		// Hands back the picked image as the gallery would.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery));

		waitForJs(web, "onUploaded");
		String js = web.getLastLoadedUrl();
		// The argument is an escaped JSON string: drop javascript:onUploaded(" at the front and
		// the three characters "); at the end, then unescape the quotes.
		JSONObject reply = new JSONObject(js.substring("javascript:onUploaded(\"".length(), js.length() - 3).replace("\\\"", "\""));
		assertEquals("1", reply.getString("status"));
		// The url from the reply is fetched over HTTP to check the size that was stored.
		BufferedImage stored = ImageIO.read(new URL(reply.getString("url")));
		assertEquals(800, stored.getWidth());
		assertEquals(600, stored.getHeight());
	}

	@Test
	public void backFromAPushGoesHomeElseWalksTheHistory() {
		PeldavikBrowserActivity pushed = open("http://127.0.0.1:9/files/push.html", true, false);
		// Opened from a push, back starts MainActivity with only FLAG_ACTIVITY_CLEAR_TOP and
		// finishes this screen.
		pushed.onBackPressed();
		Intent home = shadowOf(pushed).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(pushed.isFinishing());

		PeldavikBrowserActivity browsing = open("http://127.0.0.1:9/files/page.html", false, false);
		// With history available, back calls goBack once and the screen stays open.
		web(browsing).setCanGoBack(true);
		browsing.onBackPressed();
		assertEquals(1, web(browsing).getGoBackInvocations());
		assertFalse(browsing.isFinishing());
	}

	/** No extras: the ctsmhttp link becomes http; no URL at all: one toast, the screen closes, nothing loads. */
	@Test
	public void urlFromALinkOrNoneClosesWithItsToast() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ctsmhttp://127.0.0.1:9/files/a.html"));
		// With no extras, the ctsmhttp scheme of the data URI is loaded as http.
		assertEquals("http://127.0.0.1:9/files/a.html",
				web(Robolectric.buildActivity(PeldavikBrowserActivity.class, link).setup().get()).getLastLoadedUrl());

		// With an empty url extra, exactly one toast is shown and loadUrl is never called, so the
		// last loaded URL stays null.
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), PeldavikBrowserActivity.class).putExtra("url", "");
		PeldavikBrowserActivity activity = Robolectric.buildActivity(PeldavikBrowserActivity.class, empty).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("无效的URL请求.", ShadowToast.getTextOfLatestToast());
		assertNull(web(activity).getLastLoadedUrl());
	}
}
