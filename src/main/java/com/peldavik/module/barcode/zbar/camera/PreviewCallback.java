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
	 * A null handler disables delivery; previewMessage is the what code set on posted messages.
	 */
	synchronized void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height, int format) {
		// Taken and cleared in one step before the frame is posted (one-shot: later frames are
		// dropped until requestPreviewFrame sets a handler again), so a handler the decoder sets
		// for the next frame is not cleared here.
		Handler thePreviewHandler;
		int thePreviewMessage;
		synchronized (this) {
			thePreviewHandler = previewHandler;
			thePreviewMessage = previewMessage;
			previewHandler = null;
		}
		if (thePreviewHandler != null) {
			Message msg = thePreviewHandler.obtainMessage();
			msg.what = thePreviewMessage;
			ImageData imgData = new ImageData();
			imgData.data = data;
			imgData.width = width;
			imgData.height = height;
			imgData.format = format;
			msg.obj = imgData;
			msg.sendToTarget();
		} else {
			LogUtil.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
