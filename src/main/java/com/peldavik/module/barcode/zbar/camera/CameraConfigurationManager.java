/*
 * Keeps the context it was built with, for camera configuration.
 */
package com.peldavik.module.barcode.zbar.camera;

import android.content.Context;

/**
 * Holds the context for camera configuration.
 */
final class CameraConfigurationManager {

	private static final String TAG = "CameraConfiguration";

	private final Context context;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

}
