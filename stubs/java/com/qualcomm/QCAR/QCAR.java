// Stand-in of the Qualcomm QCAR (Vuforia) engine's Java class, whose library cannot load here: a
// plain engine that initialises in one step and keeps only whether it is initialised.
package com.qualcomm.QCAR;

import android.app.Activity;

public class QCAR {
	public static final int GL_20 = 2;

	private static boolean sInitialized;

	public static void setInitParameters(Activity activity, int flags) {
	}

	/** Progress in percent: 100 when done, a negative value on an error (never here). */
	public static int init() {
		sInitialized = true;
		return 100;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void deinit() {
		sInitialized = false;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	/** Whether the GL surface must be translucent (the camera drawn under it): no. */
	public static boolean requiresAlpha() {
		return false;
	}

	public static void onSurfaceCreated() {
	}

	public static void onSurfaceChanged(int width, int height) {
	}
}
