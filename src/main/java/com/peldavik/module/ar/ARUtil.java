package com.peldavik.module.ar;

import android.content.Context;

import com.zenmerex.smartcode.ePortalApplication;
import com.google.image.UIUtils;
import com.peldavik.framework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ARUtil {

	private static final String TAG = ARUtil.class.getSimpleName();

	/*---------------------------------------------------------
	 * Public Methods
	 ----------------------------------------------------------*/

	//get the local file storage path
	public static String getResFilePath(String resName) {
		return ePortalApplication.getAppCacheDir() + "/" + resName;
	}

    public static final int IO_BUFFER_SIZE_BYTES = 1024;

	/**
	 * Downloads into a temp file in the app cache, then renames it to the given filename and
	 * returns that file (the temp file if the rename fails). Returns null, and deletes the temp
	 * file, on a non-200 response or an IOException.
	 */
	public static File downloadBitmapToFile(Context context, String urlString, String filename) {

		final File cacheDir = new File(ePortalApplication.getAppCacheDir());
		// mkdir creates only the last path element, and its result is not checked.
		if (!cacheDir.exists())
			cacheDir.mkdir();

		LogUtil.e(TAG, "downloadBitmap - downloading - " + urlString);

		// This must run before the connection opens, because it sets the global http.keepAlive
		// property that later connections read.
		disableConnectionReuseIfNecessary();

			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;
			File tempFile = null;

		try {

			tempFile = File.createTempFile("smartcode", null, cacheDir);

			final URL url = new URL(urlString);

			urlConnection = (HttpURLConnection) url.openConnection();
			if (urlConnection.getResponseCode() != 200) {
				tempFile.delete();
				return null;
			}
			
			final InputStream in = new BufferedInputStream(urlConnection.getInputStream(),
					IO_BUFFER_SIZE_BYTES);
			out = new BufferedOutputStream(new FileOutputStream(tempFile),
					IO_BUFFER_SIZE_BYTES);

			// Copies one byte per read; the buffered streams keep this from turning into a system
			// call per byte.
			for (int b = in.read(); b != -1; b = in.read()) {
				out.write(b);
			}

			final File file = new File(cacheDir, filename);
			return tempFile.renameTo(file) ? file : tempFile;
		} catch (final IOException e) {
			LogUtil.e(TAG, "Error in downloadBitmap - " + e);
			if (tempFile != null)
				tempFile.delete();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					LogUtil.e(TAG, "Error in downloadBitmap - " + e);
				}
			}
		}
		return null;
	}

	/**
	 * Workaround for the HTTP connection reuse bug before Froyo.
	 */
	public static void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (hasHttpConnectionBug()) {
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**
	 * True only below Froyo, the releases where keep-alive reuse is disabled.
	 */
	public static boolean hasHttpConnectionBug() {
		return !UIUtils.hasFroyo();
	}

}
