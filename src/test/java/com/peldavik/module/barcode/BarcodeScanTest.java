/*
 * Robolectric tests for the image-decode screen, driven through the intents it starts.
 * MainActivity launches it for a result, and it asks for a picture with ACTION_GET_CONTENT. It
 * then passes the picked URI to the camera crop action and decodes the file the crop returns.
 * Answers are fed back by hand with receiveResult in that order, because each step is started only
 * after the previous answer has arrived.
 */
package com.peldavik.module.barcode;

import static com.peldavik.module.ar.ARScanTest.codeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.peldavik.module.barcode.zxing.BarcodeImageDecodeActivity;
import com.peldavik.module.core.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	/** "Scan image": the picked picture is cropped; the crop, saved as a file, decodes to the screen's result. */
	@Test
	public void pickedAndCroppedImageDecodes() throws Exception {
		// The crop answer below points at this file, so what the screen decodes is the file
		// codeImage produced for these digits, format and size.
		File png = codeImage("6901234567892", BarcodeFormat.EAN_13, 200, 100);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BarcodeImageDecodeActivity.start(main);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(999, started.requestCode);
		// The screen is built from the intent MainActivity actually started, so the launch extras
		// it reads are the real ones.
		BarcodeImageDecodeActivity screen = Robolectric.buildActivity(BarcodeImageDecodeActivity.class, started.intent).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picked content URI is not read by the test; the test only checks that it is handed
		// on unchanged as the crop's data.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
		// The crop answers with a file URI to the generated PNG; decoding it finishes the screen
		// with RESULT_OK, the text and the format as extras.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("6901234567892", shadowOf(screen).getResultIntent().getStringExtra("com.smartcode.SCAN_RESULT"));
		assertEquals(BarcodeFormat.EAN_13, shadowOf(screen).getResultIntent().getSerializableExtra("com.smartcode.SCAN_RESULT_FORMAT"));
	}

	/** A picture without a code, or a cancelled crop, ends the screen without a result. */
	@Test
	public void imageWithoutCodeFails() throws Exception {
		File blank = File.createTempFile("blank", ".png");
		// A new BufferedImage has all its pixels zero, so this writes a plain black 50×50 PNG with
		// no code in it.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(50, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", blank);
		// Two passes: in the first the crop answers with the blank file, in the second it is
		// cancelled with no data; both must end with RESULT_CANCELED.
		for (Intent answer : new Intent[] { new Intent().setData(Uri.fromFile(blank)), null }) {
			// A fresh screen is built for each pass because the previous one has finished; it
			// starts the picker even without a launch intent.
			BarcodeImageDecodeActivity screen = Robolectric.buildActivity(BarcodeImageDecodeActivity.class).setup().get();
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/8")));
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
					answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		}
	}
}
