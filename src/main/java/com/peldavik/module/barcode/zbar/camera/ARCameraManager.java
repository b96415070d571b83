/*
 * Tracks camera and preview state for barcode scanning, while the activity's native AR interface
 * does the actual camera work. openDriver creates an ARCamera object, and startPreview starts the
 * native camera and arms the one-shot PreviewCallback. Each requestPreviewFrame points that
 * callback at a handler and re-arms it, so one frame goes out per request. startPreview,
 * stopPreview and requestPreviewFrame act only while the camera exists and are synchronized on the
 * manager.
 */
package com.peldavik.module.barcode.zbar.camera;

import android.os.Handler;

import com.peldavik.module.ar.ARVideoActivity;

import java.io.IOException;

/**
 * Drives the camera preview through the activity's native AR interface.
 */
public final class ARCameraManager {

	private static final String TAG = ARCameraManager.class.getSimpleName();
	
	private final ARVideoActivity activity;
	
	private AutoFocusManager autoFocusManager;

	private ARCamera camera;
	private boolean initialized;
	private final CameraConfigurationManager configManager;
	private final PreviewCallback previewCallback;
	private boolean previewing = false;

	public ARCameraManager(ARVideoActivity activity) {
		this.activity = activity;
		this.configManager = new CameraConfigurationManager(activity);
		previewCallback = new PreviewCallback(configManager);
	}

	/**
	 * Must run before startPreview, which does nothing while the camera is null; repeated calls
	 * keep the existing camera.
	 */
	public synchronized void openDriver() throws IOException {
		if (camera == null) {
			camera = new ARCamera();
		}

		if (!initialized) {
			initialized = true;
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Only drops the camera reference, so call stopPreview first.
	 */
	public synchronized void closeDriver() {
		if (camera != null) {
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			activity.mARNative.startCamera();
			activity.mARNative.setOneShotPreviewCallback(previewCallback);
			previewing = true;
			// Made anew on each start; until then setTorch and requestAutoFocus do nothing.
			autoFocusManager = new AutoFocusManager(activity, camera);
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			activity.mARNative.stopCamera();
			// Clearing the handler keeps a frame already in flight from being posted after the
			// preview stops.
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	public synchronized void setTorch(boolean newSetting) {
		if (camera != null) {
				if (autoFocusManager != null) {
					autoFocusManager.stop();
				}
				if (autoFocusManager != null) {
					autoFocusManager.start();
				}
		}
	}

	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			activity.mARNative.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized void requestAutoFocus(boolean canFocus) {
		if (autoFocusManager != null) {
			autoFocusManager.onAutoFocus(true, camera);
		}
	}


}
