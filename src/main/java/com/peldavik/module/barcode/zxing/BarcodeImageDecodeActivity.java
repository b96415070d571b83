/*
 * Decodes a barcode from a picture the user picks from the gallery and returns its text and format
 * to the caller. onCreate launches the gallery picker, and the picked image goes to the system
 * crop activity at 200 by 200. The cropped bitmap is converted to Y800 and scanned with ZBar. A
 * found symbol becomes a ZXing Result, the device beeps, and the text and format are returned with
 * RESULT_OK. Any other outcome finishes the activity with a failure toast.
 */
package com.peldavik.module.barcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.zenmerex.smartcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.ar.ARNative;
import com.peldavik.module.barcode.BeepManager;
import com.peldavik.module.core.activity.CoreActivityConst;

import java.io.ByteArrayOutputStream;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeImageDecodeActivity extends BaseFragmentActivity {
    
    private static final String TAG = BarcodeImageDecodeActivity.class.getSimpleName();

	/**
	 * Request codes for the two chained activities; onActivityResult routes on them.
	 */
	private static final int CROP_PICTURE = 994;
	private static final int SELECT_PICTURE = 995;

    private BeepManager beepManager;

	/**
	 * Overwritten by each crop result.
	 */
	private Result rawResult = null;

	private ImageScanner scanner;

    static{
        // Runs when the class is first initialised, before onCreate creates the ImageScanner.
        ARNative.loadLibrary("iconv");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcodeimagedecode);

        beepManager = new BeepManager(this);

		scanner = new ImageScanner();

        // Picking starts as soon as the activity is created; the rest of the flow runs in
        // onActivityResult.
        doPickPhotoFromGallery();

	}
	
	/**
	 * Request code SCAN_BARCODE_RESULT_CODE is what the caller must match in its own
	 * onActivityResult.
	 */
	public static void start(Activity activity) {
	    Intent intent = new Intent(activity, BarcodeImageDecodeActivity.class);
	    activity.startActivityForResult(intent, CoreActivityConst.SCAN_BARCODE_RESULT_CODE);
	}

	/**
	 * Returns the first symbol ZBar finds, or null when none is found; any further symbols in the
	 * set are ignored.
	 */
	private Result decode(Bitmap barcodeBmp){
	    long start = System.currentTimeMillis();

	    int width = barcodeBmp.getWidth();
        int height = barcodeBmp.getHeight();
        // One ARGB int per pixel, so a 200 by 200 bitmap needs 40,000 ints.
        int[] pixels = new int[width * height];

        barcodeBmp.getPixels(pixels, 0, width, 0, 0, width, height);
        Image barcode = new Image(width, height, "RGB4");
        barcode.setData(pixels);

        // Only the Y800 copy made by convert is scanned; a nonzero return means at least one
        // symbol was found.
        if (scanner.scanImage(barcode.convert("Y800")) != 0) {
            SymbolSet symbols = scanner.getResults();
            for (Symbol symbol : symbols) {
                long end = System.currentTimeMillis();
                LogUtil.v(TAG, "Found barcode (" + (end - start) + " ms):\n" + symbol.getData());

                // Kept for any type code the switch does not list.
                BarcodeFormat barcodeFormat=BarcodeFormat.CODE_128;

                LogUtil.e(TAG, "条码类型：" + symbol.getType());

                // Maps ZBar type codes to ZXing formats. For example, type 13 becomes EAN_13, as
                // do 10 and 14, while an unlisted code keeps CODE_128.
                switch (symbol.getType()) {
                    case 8: barcodeFormat=BarcodeFormat.EAN_8;
                        break;
                    case 9: barcodeFormat=BarcodeFormat.UPC_E;
                        break;
                    case 10: barcodeFormat=BarcodeFormat.EAN_13;
                        break;
                    case 12: barcodeFormat=BarcodeFormat.UPC_A;
                        break;
                    case 13: barcodeFormat=BarcodeFormat.EAN_13;
                        break;
                    case 14: barcodeFormat=BarcodeFormat.EAN_13;
                        break;
                    case 25: barcodeFormat=BarcodeFormat.ITF;
                        break;
                    case 34: barcodeFormat=BarcodeFormat.RSS_14;
                        break;
                    case 35: barcodeFormat=BarcodeFormat.RSS_EXPANDED;
                        break;
                    case 38: barcodeFormat=BarcodeFormat.CODABAR;
                        break;
                    case 39: barcodeFormat=BarcodeFormat.CODE_39;
                        break;
                    case 57: barcodeFormat=BarcodeFormat.PDF_417;
                        break;
                    case 64: barcodeFormat=BarcodeFormat.QR_CODE;
                        break;
                    case 93: barcodeFormat=BarcodeFormat.CODE_93;
                        break;
                    case 128:barcodeFormat=BarcodeFormat.CODE_128;
                        break;
                    default:
                        //Do nothing here.
                }

                // No result points are passed, so the Result carries only the text, the raw bytes
                // and the format.
                return new Result(symbol.getData(), symbol.getDataBytes(), null, barcodeFormat);
            }
        } else {
            long end = System.currentTimeMillis();
            LogUtil.v(TAG, "Not Found barcode (" + (end - start) + " ms):\n");
            return null;
        }
        
        // Reached when the scanner reports symbols but the set yields none to iterate.
        return null;
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to outputX by outputY, with the bitmap
	 * returned inline because return-data is true.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat",	Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful pick with data moves on to cropping; a cancelled pick falls through to
		// the failure path below.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK
				&& null != data) {
			Uri originalUri = data.getData();
			cropImage(originalUri, 200, 200, CROP_PICTURE);
		} else {
			if (requestCode == CROP_PICTURE) {
            Bitmap photo = null;
            try {

                // The returned URI is tried as a file path first; if that gives no bitmap, the
                // inline bitmap in the data extra is used instead. A null data intent throws here,
                // and the catch sends it to the failure toast.
                Uri uri = data.getData();
                if (uri != null) {
                    photo = BitmapFactory.decodeFile(uri.getPath()); // 拿到剪切后得到图片
                }

                if (photo == null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = (Bitmap) extras.get("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }
                }
                // A null photo throws inside decode, which the catch also turns into the failure
                // path.
                rawResult = decode(photo);

                if (rawResult != null) {
                    beepManager.playBeepSoundAndVibrate();

                    // build an intent for the data to return
                    Intent intent = new Intent();
                    intent.putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT, rawResult.getText());
                    intent.putExtra(CoreActivityConst.SMARTCODE_SCAN_RESULT_FORMAT, rawResult.getBarcodeFormat());
                    setResult(RESULT_OK, intent);
                    // Returning here skips the finish and failure toast below.
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			}

			// Reached for every cancelled or failed outcome, including any exception caught above.
			finish();
			showToast("识别二维码失败，请重新选择条码图片。");
		}
	}

	private void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PICTURE);
	}

}
