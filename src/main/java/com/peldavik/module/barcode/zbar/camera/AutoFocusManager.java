package com.peldavik.module.barcode.zbar.camera;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.ar.ARVideoActivity;

/**
 * Focuses the AR camera once when started (preview start, torch change); the screen's own thread
 * keeps focusing while no target is tracked.
 */
public final class AutoFocusManager implements ARCamera.AutoFocusCallback {

	private static final String TAG = AutoFocusManager.class.getSimpleName();

	private final ARVideoActivity activity;
	private boolean active;

	public AutoFocusManager(ARVideoActivity activity, ARCamera camera) {
		this.activity = activity;
		start();
	}

	public synchronized void start() {
		active = true;
		activity.mARNative.autofocus();
	}

	public synchronized void stop() {
		active = false;
	}

	@Override
	public synchronized void onAutoFocus(boolean success, ARCamera camera) {
		LogUtil.d(TAG, "onAutoFocus " + success + (active ? "" : " (stopped)"));
	}
}
