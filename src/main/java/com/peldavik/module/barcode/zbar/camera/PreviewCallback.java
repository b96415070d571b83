package com.peldavik.module.barcode.zbar.camera;

import android.os.Handler;
import android.os.Message;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.barcode.ImageData;

/**
 * Turns one native preview frame into an ImageData message for the registered handler.
 */
final class PreviewCallback implements ARCamera.PreviewCallback {

	private static final String TAG = PreviewCallback.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * A null handler disables delivery; message is the what code set on posted messages.
	 */
	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height, int format) {
		// Read into a local once so a concurrent setHandler(null) between the check and use cannot
		// cause a null dereference.
		Handler thePreviewHandler = previewHandler;
		if (thePreviewHandler != null) {
			Message msg = thePreviewHandler.obtainMessage();
			msg.what = previewMessage;
			ImageData imgData = new ImageData();
			imgData.data = data;
			imgData.width = width;
			imgData.height = height;
			imgData.format = format;
			msg.obj = imgData;
			msg.sendToTarget();
			// One-shot: later frames are dropped until requestPreviewFrame sets a handler again.
			previewHandler = null;
		} else {
			LogUtil.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
