package com.peldavik.module.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.peldavik.module.ar.model.ARInfo;
import com.peldavik.module.core.activity.MainActivity;
import com.peldavik.module.service.ARUpdateService;
import com.peldavik.module.service.ARUpdateServiceManager;
import com.peldavik.module.service.IARUpdateService;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ARScanTest {

	/** A PNG of the code, with a quiet zone, as a camera or gallery picture. */
	public static File codeImage(String text, BarcodeFormat format, int w, int h) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new MultiFormatWriter().encode(text, format, w, h, hints);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File f = File.createTempFile("code", ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Frames without a code are passed over until one comes into view; it decodes (camera frame, decode thread, ZBar) and comes back as the screen's result. Native graphics, as the start command runs. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraFrameWithQrCodeComesBackAsResult() throws Exception {
		File seen = File.createTempFile("camera", ".png");
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", seen);
		System.setProperty("stub.camera.image", seen.getPath());
		ARInfo builtIn = new ARInfo();
		builtIn.setName("default");
		builtIn.setvUrl("default.mp4");
		builtIn.setAssets(true);
		ArrayList<ARInfo> arinfos = new ArrayList<ARInfo>();
		arinfos.add(builtIn);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARVideoActivity.class).putExtra("arinfos", arinfos);
		ActivityController<ARVideoActivity> controller = Robolectric.buildActivity(ARVideoActivity.class, intent).setup();
		final ARVideoActivity activity = controller.get();
		try {
			final long until = System.currentTimeMillis() + 600;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return System.currentTimeMillis() > until && activity.findViewById(R.id.text_status) != null;
				}
			});
			assertEquals("加载数据源总数:1", ((TextView) activity.findViewById(R.id.text_status)).getText().toString());
			assertFalse(activity.isFinishing());
			Files.move(codeImage("hello scan 扫码", BarcodeFormat.QR_CODE, 240, 240).toPath(), seen.toPath(), StandardCopyOption.REPLACE_EXISTING);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return activity.isFinishing();
				}
			});
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			Intent result = shadowOf(activity).getResultIntent();
			assertEquals("hello scan 扫码", result.getStringExtra("com.smartcode.SCAN_RESULT"));
			assertEquals(BarcodeFormat.QR_CODE, result.getSerializableExtra("com.smartcode.SCAN_RESULT_FORMAT"));
		} finally {
			System.clearProperty("stub.camera.image");
			controller.pause().stop().destroy();
		}
	}

	/** The home tab's scan tile as the launcher opens it, with the AR service bound to this binder (null: not bound yet). */
	private static Intent scanIntentFromHomeTile(IBinder arService) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ARUpdateServiceManager.getInstance().unBindARService(app); // a new process: not bound
		if (arService != null)
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ARUpdateService.class), arService);
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.home_entry_scan).getTag() != null;
			}
		});
		home.findViewById(R.id.home_entry_scan).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 扫码, beside its sub entry
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	private static void waitForStatus(final ARVideoActivity activity, final String status) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView view = (TextView) activity.findViewById(R.id.text_status);
				return view != null && status.equals(view.getText().toString());
			}
		});
	}

	/** From the home tile before the AR service is bound the scan screen opens with no targets; once bound, with the service's cache, and the service's new targets are added once. */
	@Test
	public void scanTileOpensTheScanScreenBeforeAndAfterTheServiceIsBound() throws Exception {
		BackendServer server = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = server.getBaseUrl();
		ServiceController<ARUpdateService> service = null;
		try {
			ActivityController<ARVideoActivity> controller = Robolectric.buildActivity(ARVideoActivity.class, scanIntentFromHomeTile(null)).setup();
			waitForStatus(controller.get(), "加载数据源总数:0");
			assertFalse(controller.get().isFinishing());
			controller.pause().stop().destroy();

			service = Robolectric.buildService(ARUpdateService.class).create();
			IARUpdateService binder = (IARUpdateService) service.get().onBind(null);
			binder.cleanCache();
			Intent intent = scanIntentFromHomeTile((IBinder) binder);
			assertEquals(binder.getARCache().size(), ((ArrayList<?>) intent.getSerializableExtra("arinfos")).size());
			controller = Robolectric.buildActivity(ARVideoActivity.class, intent).setup();
			// the screen asks the service for updates; its two new targets come back and are appended
			waitForStatus(controller.get(), "加载数据源总数:3");
			assertEquals(3, binder.getARCache().size());
			assertFalse(controller.get().isFinishing());
			controller.pause().stop().destroy();
		} finally {
			if (service != null)
				service.destroy();
			server.stop();
		}
	}

	/** "Scan image" on the bottom bar answers option 1, for the caller to open the gallery decoder. */
	@Test
	public void scanImageAnswersOption() throws Exception {
		ActivityController<ARVideoActivity> controller = Robolectric.buildActivity(ARVideoActivity.class).setup();
		final ARVideoActivity activity = controller.get();
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return activity.findViewById(R.id.text_scanimg) != null;
				}
			});
			activity.findViewById(R.id.text_scanimg).performClick();
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("com.smartcode.SCAN_RESULT_OPTION", 0));
		} finally {
			controller.pause().stop().destroy();
		}
	}

	/** The AR service answers the screen's update request: it fetches the week's targets from the backend, downloads each one's .xml and .dat into the cache and broadcasts the new ones. */
	@Test
	public void updateServiceFetchesTargetsAndBroadcastsThem() throws Exception {
		BackendServer server = BackendServer.start(0);
		AppConfig.BASE_SERVERURL = server.getBaseUrl();
		Context app = RuntimeEnvironment.getApplication();
		final ArrayList<Intent> answers = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(intent);
			}
		}, new IntentFilter("com.smartcode.ar.updatear_result"));
		ServiceController<ARUpdateService> service = Robolectric.buildService(ARUpdateService.class).create();
		try {
			// as the settings screen does; it also lets a fetch run at once whatever ran before in this JVM
			((IARUpdateService) service.get().onBind(null)).cleanCache();
			app.sendBroadcast(new Intent("com.smartcode.ar.updatear"));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !answers.isEmpty();
				}
			});
			ArrayList<ARInfo> fetched = (ArrayList<ARInfo>) answers.get(0).getSerializableExtra("result");
			assertEquals(2, fetched.size());
			assertEquals("target1", fetched.get(0).getName());
			assertEquals("target2", fetched.get(1).getName());
			String xml = new String(Files.readAllBytes(new File(ARUtil.getResFilePath("target1.xml")).toPath()), StandardCharsets.UTF_8);
			assertTrue(xml, xml.contains("ImageTarget name=\"target1\""));
			assertTrue(new File(ARUtil.getResFilePath("target2.dat")).isFile());
			ArrayList<ARInfo> cache = ((IARUpdateService) service.get().onBind(null)).getARCache();
			assertEquals("default", cache.get(0).getName());
			assertEquals(3, cache.size());
		} finally {
			service.destroy();
			server.stop();
		}
	}

	/** Messages and runnables waiting on the main thread. */
	private static int pendingOnMainThread() {
		return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
	}

	/** The service's answer arrives while the screen's start-up waits before the tracker step (a load holds the lock): the screen retries once a second without piling up retries, appends the target once start-up goes on, and retries nothing once closed. */
	@Test
	public void updateDuringStartUpIsAppendedOnceStartUpGoesOn() throws Exception {
		for (boolean close : new boolean[] { false, true }) {
			ActivityController<ARVideoActivity> controller = Robolectric.buildActivity(ARVideoActivity.class);
			Field lock = ARVideoActivity.class.getDeclaredField("mShutdownLock");
			lock.setAccessible(true);
			synchronized (lock.get(controller.get())) {
				controller.setup();
				ARInfo late = new ARInfo();
				late.setName("late");
				late.setvUrl("late.mp4");
				ArrayList<ARInfo> result = new ArrayList<ARInfo>();
				result.add(late);
				LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.smartcode.ar.updatear_result").putExtra("result", result));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
				assertTrue("pending " + pendingOnMainThread(), pendingOnMainThread() < 5);
				if (close)
					controller.pause().stop().destroy();
			}
			if (close) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				assertEquals(0, pendingOnMainThread());
			} else {
				for (int i = 0; i < 100 && ARVideoActivity.NUM_TARGETS != 1; i++) {
					Thread.sleep(20);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				}
				assertEquals(1, ARVideoActivity.NUM_TARGETS);
				waitForStatus(controller.get(), "加载数据源总数:1");
				controller.pause().stop().destroy();
			}
		}
	}

	/** A download lands in the cache under the name asked for, and that file is what comes back. */
	@Test
	public void downloadComesBackAsTheNamedCacheFile() throws Exception {
		BackendServer server = BackendServer.start(0);
		try {
			File file = ARUtil.downloadBitmapToFile(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "/files/ar/target1.xml", "target1.xml");
			assertEquals(new File(ARUtil.getResFilePath("target1.xml")).getPath(), file.getPath());
			String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml, xml.contains("ImageTarget name=\"target1\""));
		} finally {
			server.stop();
		}
	}

	/** A closed scan screen's native bridge, once collected, leaves the open screen's textures (play, busy, error) in place. */
	@Test
	public void collectedBridgeLeavesTheOpenScreensTextures() throws Exception {
		ActivityController<ARVideoActivity> closed = Robolectric.buildActivity(ARVideoActivity.class).setup();
		ActivityController<ARVideoActivity> open = Robolectric.buildActivity(ARVideoActivity.class).setup();
		ARNative closedBridge = closed.get().mARNative;
		closed.pause().stop().destroy();
		closedBridge.finalize(); // as the collector does
		assertEquals(3, open.get().mARNative.getTextureCount());
		open.pause().stop().destroy();
	}
}
