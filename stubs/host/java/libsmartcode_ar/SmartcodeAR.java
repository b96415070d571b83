// Stand-in of the native library libsmartcode_ar (with the QCAR tracker and the camera under it)
// behind ARNative's native methods; the library is a device binary that cannot load here. Under
// Robolectric, the app's host here, this shadow answers those natives (robolectric.properties
// registers it and instruments com.peldavik.module.ar); the natives it leaves out do nothing and
// answer 0 or false. A plain engine, renderer and camera device: the tracker initialises, a data
// set counts as loaded when its file (or asset) exists, no target is ever tracked and nothing is
// drawn. The camera: while it is started, the image file named by the system property
// "stub.camera.image" (read afresh for each frame) is what it sees; every 100 ms, when ARNative has
// capture enabled, a thread hands it over as a Y800 (luminance) frame to ARNative.decodeFrame, as
// the library does with camera frames.
package libsmartcode_ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldavik.module.ar.ARNative;
import com.zenmerex.smartcode.ePortalApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;

@Implements(ARNative.class)
public class SmartcodeAR {
	private static Thread sCamera;

	@RealObject
	private ARNative mAR;

	@Implementation
	protected int initTracker(int dataSetsFlag) {
		return 1;
	}

	/** The number of data sets loaded: paths of existing files, or names of assets. */
	@Implementation
	protected int loadTrackerData(String[] dataSetPaths) {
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

	@Implementation
	protected void startCamera() {
		final ARNative ar = mAR;
		synchronized (SmartcodeAR.class) {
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
	}

	@Implementation
	protected void stopCamera() {
		synchronized (SmartcodeAR.class) {
			if (sCamera != null)
				sCamera.interrupt();
			sCamera = null;
		}
	}

	/** The GL texture the target's video plays on. */
	@Implementation
	protected int getVideoTextureID(int target) {
		return target + 1;
	}
}
