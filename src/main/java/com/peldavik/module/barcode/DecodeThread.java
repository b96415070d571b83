/*
 * Runs a Looper thread that receives camera frames as ImageData messages, decodes them with a ZBar
 * ImageScanner and reports to the ARVideoActivity's handler. Each decode message yields exactly
 * one reply: decode_succeeded carrying a ZXing Result for the first symbol found, or
 * decode_failed. A quit message stops the loop. The scanner is created once and reused for every
 * frame on this thread.
 */
package com.peldavik.module.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmerex.smartcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.ar.ARVideoActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";
	private static final String TAG = "DecodeThread";

	private final ARVideoActivity activity;
	private ImageScanner scanner = null;
	/**
	 * Made by run() once the Looper is prepared; getHandler() waits for it, so the thread must
	 * have been started.
	 */
	private Handler handler;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param characterSet
	 */
	DecodeThread(ARVideoActivity activity, String characterSet) {
		this.activity = activity;
		scanner = new ImageScanner();
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// returns the handler as it stands
		}
		return handler;
	}

	@Override
	public void run() {
		// The handler is created after prepare so it binds to this thread's Looper; decodes
		// therefore run here, not on the sender's thread.
		Looper.prepare();
		handler = new Handler() {
			public void handleMessage(Message message) {

				switch (message.what) {
				case R.id.decode:
					ImageData imageData = (ImageData) message.obj;
					decode(imageData.data, imageData.width, imageData.height, imageData.format);
					break;
				case R.id.quit:
					// Ends loop(), which lets run() return and the thread finish; messages still
					// queued are not handled.
					Looper.myLooper().quit();
					break;
				default:
					break;
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	/**
	 * Decode the frame with ZBar, time how long it took and report the result
	 * to the activity's handler. The same scanner is reused from one decode to
	 * the next.
	 * 
	 * @param data
	 *            The frame data.
	 * @param width
	 *            The width of the frame.
	 * @param height
	 *            The height of the frame.
	 * @param format
	 *            0 for Y800 data, anything else for RGB_565 data.
	 */
	private void decode(byte[] data, int width, int height, int format) {

		long start = System.currentTimeMillis();
		int symbolCount = 0;
		switch (format) {
		case 0:
			// Y800 is single-channel luminance, so data must hold width*height bytes; for example,
			// 640x480 needs 307200.
			Image barcode = new Image(width, height, "Y800");
			barcode.setData(data);
			symbolCount = scanner.scanImage(barcode);
			break;
		default:
			int[] pixels;
			Bitmap barcodeBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			// The bitmap takes raw RGB_565 at 2 bytes per pixel, so data must hold at least
			// width*height*2 bytes; otherwise copyPixelsFromBuffer throws.
			barcodeBmp.copyPixelsFromBuffer(ByteBuffer.wrap(data));

			int bitmapWidth = barcodeBmp.getWidth();
			int bitmapHeight = barcodeBmp.getHeight();

			pixels = new int[bitmapWidth * bitmapHeight];

			// getPixels expands each pixel to a 32-bit ARGB int, which the RGB4 image takes before
			// convert turns it into Y800 for scanning.
			barcodeBmp.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

			barcode = new Image(width, height, "RGB4");

			barcode.setData(pixels);

			symbolCount = scanner.scanImage(barcode.convert("Y800"));

			break;

		}
		// scanImage returns the number of symbols found, so zero takes the failure path.
		if (symbolCount != 0) {
			SymbolSet symbols = scanner.getResults();
			for (Symbol symbol : symbols) {
				long end = System.currentTimeMillis();

				LogUtil.v(TAG, "Found barcode (" + (end - start) + " ms):\n" + symbol.getData());

				// Kept as the format for any symbol type the switch below does not list.
				BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
				LogUtil.e(TAG, "条码类型：" + symbol.getType());
				// map ZBar symbol types to ZXing formats
				switch (symbol.getType()) {
				case 64:
					barcodeFormat = BarcodeFormat.QR_CODE;
					break;

				case 9:
					barcodeFormat = BarcodeFormat.UPC_E;
					break;
				case 12:
					barcodeFormat = BarcodeFormat.UPC_A;
					break;
				case 8:
					barcodeFormat = BarcodeFormat.EAN_8;
					break;
				case 10:
					barcodeFormat = BarcodeFormat.EAN_13;
					break;
				case 13:
					barcodeFormat = BarcodeFormat.EAN_13;
					break;
				case 14:
					barcodeFormat = BarcodeFormat.EAN_13;
					break;
				case 25:
					barcodeFormat = BarcodeFormat.ITF;
					break;
				case 39:
					barcodeFormat = BarcodeFormat.CODE_39;
					break;
				case 93:
					barcodeFormat = BarcodeFormat.CODE_93;
					break;
				case 128:
					barcodeFormat = BarcodeFormat.CODE_128;
					break;
				case 34:
					barcodeFormat = BarcodeFormat.RSS_14;
					break;
				case 35:
					barcodeFormat = BarcodeFormat.RSS_EXPANDED;
					break;
				case 38:
					barcodeFormat = BarcodeFormat.CODABAR;
					break;
				case 57:
					barcodeFormat = BarcodeFormat.PDF_417;
					break;

				default:

				}
				// No result points are passed, and the Bundle attached below is empty.
				Result rawResult = new Result(symbol.getData(), symbol.getDataBytes(), null, barcodeFormat);
				Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
				message.setData(new Bundle());
				message.sendToTarget();
				// Only the first symbol is reported, even when the set holds several.
				return;
			}
		} else {
			long end = System.currentTimeMillis();
			LogUtil.v(TAG, "Not Found barcode (" + (end - start) + " ms):\n");
			// Sent without an obj, so the activity learns only that this frame failed.
			Message msg = activity.getHandler().obtainMessage();
			msg.what = R.id.decode_failed;
			activity.getHandler().sendMessage(msg);
			
		}
	}

}
