// Stand-in of the native library libsmartcode_ar (with the QCAR tracker and the camera under it),
// which ARNative's methods reach; the library is a device binary that cannot load here. A plain
// engine, renderer and camera device: the tracker initialises, a data set counts as loaded when its
// file (or asset) exists, no target is ever tracked and nothing is drawn. The camera: while it is
// started, the image file named by the system property "stub.camera.image" (read afresh for each
// frame) is what it sees; every 100 ms, when ARNative has capture enabled, a thread hands it over
// as a Y800 (luminance) frame to ARNative.decodeFrame, as the library does with camera frames.
package libsmartcode_ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldavik.module.ar.ARNative;
import com.zenmerex.smartcode.ePortalApplication;

import java.io.File;
import java.io.IOException;

public class SmartcodeAR {
	private static Thread sCamera;

	public static void initApplicationNative(int width, int height) {
	}

	public static void deinitApplicationNative() {
	}

	public static void setActivityPortraitMode(boolean isPortrait) {
	}

	public static void onQCARInitializedNative() {
	}

	public static int initTracker(int dataSetsFlag) {
		return 1;
	}

	/** The number of data sets loaded: paths of existing files, or names of assets. */
	public static int loadTrackerData(String[] dataSetPaths) {
		int loaded = 0;
		for (String path : dataSetPaths) {
			if (new File(path).isFile() || isAsset(path))
				loaded++;
		}
		return loaded;
	}

	private static boolean isAsset(String name) {
		try {
			ePortalApplication.getContext().getAssets().open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static synchronized void startCamera(final ARNative ar) {
		stopCamera();
		sCamera = new Thread("stub camera") {
			public void run() {
				while (!isInterrupted()) {
					String path = System.getProperty("stub.camera.image");
					Bitmap picture = path == null || !ar.getEnableCapture() ? null : BitmapFactory.decodeFile(path);
					if (picture != null) {
						int w = picture.getWidth(), h = picture.getHeight();
						int[] argb = new int[w * h];
						picture.getPixels(argb, 0, w, 0, 0, w, h);
						byte[] frame = new byte[w * h];
						for (int i = 0; i < argb.length; i++)
							frame[i] = (byte) ((((argb[i] >> 16) & 0xff) + 2 * ((argb[i] >> 8) & 0xff) + (argb[i] & 0xff)) / 4);
						ar.decodeFrame(frame, w, h, 0);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		sCamera.setDaemon(true);
		sCamera.start();
	}

	public static synchronized void stopCamera() {
		if (sCamera != null)
			sCamera.interrupt();
		sCamera = null;
	}

	public static void deinitTracker() {
	}

	public static void destroyTrackerData() {
	}

	public static boolean autofocus() {
		return true;
	}

	public static boolean setFocusMode(int mode) {
		return true;
	}

	public static boolean switchLight(boolean enable) {
		return true;
	}

	public static void setProjectionMatrix() {
	}

	public static void initRendering() {
	}

	public static void updateRendering(int width, int height) {
	}

	public static void renderFrame() {
	}

	public static void setVideoDimensions(int target, float width, float height, float[] tcMatrix) {
	}

	public static void setStatus(int target, int value) {
	}

	public static boolean isTracking(int target) {
		return false;
	}

	public static boolean isTapOnScreenInsideTarget(int target, float x, float y) {
		return false;
	}

	/** The GL texture the target's video plays on. */
	public static int getVideoTextureID(int target) {
		return target + 1;
	}
}
