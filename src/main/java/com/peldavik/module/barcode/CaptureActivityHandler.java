/*
 * The scan screen's message loop, on the main thread: it starts the decode thread and asks the
 * camera for one frame at a time until a frame decodes. restart_preview arms the first frame (the
 * screen sends it again each time a frame is requested, so it acts only when no frame is pending),
 * decode_failed arms the next one, decode_succeeded hands the result to the screen.
 */
package com.peldavik.module.barcode;

import android.os.Handler;
import android.os.Message;

import com.zenmerex.smartcode.R;
import com.google.zxing.Result;
import com.peldavik.module.ar.ARVideoActivity;
import com.peldavik.module.barcode.zbar.camera.ARCameraManager;

public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final ARVideoActivity activity;
	private final DecodeThread decodeThread;
	private final ARCameraManager cameraManager;
	private State state;

	/**
	 * The flag the screen passes (false) is not read.
	 */
	public CaptureActivityHandler(ARVideoActivity activity, boolean flag, ARCameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity, null);
		decodeThread.start();
		state = State.SUCCESS;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
		} else if (message.what == R.id.decode_failed) {
			if (state == State.PREVIEW)
				cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		} else if (message.what == R.id.decode_succeeded) {
			if (state == State.PREVIEW) {
				state = State.SUCCESS;
				activity.handleDecode((Result) message.obj, null);
			}
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
