package com.peldavik.module.barcode.zbar.camera;

/**
 * Holds no state of its own; ARCameraManager uses an instance only as an open/closed marker and
 * passes it to autofocus callbacks.
 */
public class ARCamera {

	/**
	 * Receives one preview frame as raw bytes plus its size and format, delivered by the
	 * activity's native AR interface.
	 */
	public interface PreviewCallback {
		/**
		 * Called with a preview frame.
		 * 
		 * @param data
		 *            the contents of the preview frame
		 * @param width
		 *            the width of the preview frame
		 * @param height
		 *            the height of the preview frame
		 * @param format
		 *            the format of preview frame
		 */
		void onPreviewFrame(byte[] data, int width, int height, int format);

	}
	
	/**
	 * Handles autofocus requests.
	 */
	public interface AutoFocusCallback {
		/**
		 * Called when the camera auto focus completes.
		 *
		 * @param success
		 *            <code>true</code> if focus was successful,
		 *            <code>false</code> if otherwise
		 * @param camera
		 *            the camera object
		 */
		void onAutoFocus(boolean success, ARCamera camera);
	}
	
}
