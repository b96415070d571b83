/*
 * Shows one ItemMyActivity passed in by intent: its title, status and date, plus a QR code image
 * generated on the device from its qrcodestr. gotoActivity stores the item under the TAG key and
 * init reads it back under the same key, so both sides must keep using TAG. Tapping the more
 * button opens the item's detail URL in the app's web browser screen.
 */
package com.peldavik.module.settings.myactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.util.BizUtil;
import com.peldavik.module.settings.myactivity.model.ItemMyActivity;

public class MyActivityDetailActivity extends CommonBaseActivity {
	public static final String TAG = MyActivityDetailActivity.class.getSimpleName();
	private ItemMyActivity mItemMyActivity;

	/**
	 * The item travels as a serializable extra, which init reads back with getSerializableExtra.
	 */
	public static void gotoActivity(Context context, ItemMyActivity item) {
		Intent intent = new Intent();
		intent.setClass(context, MyActivityDetailActivity.class);
		intent.putExtra(TAG, item);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");

		// The layout must be set before init, because the findViewById calls there look up views
		// in it.
		setContentView(R.layout.activity_myactivitydetail);
		initTitlebar("优惠券");
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			BizUtil.showWebBroserActivity(this, "惠生活.优惠",mItemMyActivity.detailurl, mItemMyActivity.title, mItemMyActivity.thumb, false, true);
			// Applies the slide transition right after the browser screen is started.
			overridePendingTransition(R.anim.push_down_out, R.anim.hold);
			break;
		}
		// The base class handler runs for every click, including the more button.
		super.onClick(v);
	}

	private void init() {
		mItemMyActivity = (ItemMyActivity) getIntent().getSerializableExtra(TAG);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		TextView text_state = (TextView) findViewById(R.id.text_state);
		TextView text_date = (TextView) findViewById(R.id.text_date);
		ImageView img_qr = (ImageView) findViewById(R.id.img_qr);
		findViewById(R.id.tv_more).setOnClickListener(this);

		text_title.setText(mItemMyActivity.title);
		text_state.setText(mItemMyActivity.status);
		text_date.setText(mItemMyActivity.date);

		// The QR side is 300 px by default. On screens narrower than 400 px it is half the width,
		// using integer division, so 360 gives 180 and 359 gives 179.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth(); // 宽
		int qrWidth = 300;// 图片大小
		// 屏幕较窄时取屏幕宽度的1/2
		if (screenWidth < 400) {
			qrWidth = screenWidth / 2;
		}

		if (qrWidth > 400) {
			qrWidth = 400;
		}

		img_qr.setImageBitmap(Create2DCode(mItemMyActivity.qrcodestr, qrWidth));
	}

	/**
	 * Encodes str as a QR matrix of the requested size and paints each module opaque black if set
	 * or opaque white if not, into an ARGB_8888 bitmap. The bitmap takes its size from the
	 * returned matrix rather than from qrWidth. Returns null when encoding throws WriterException.
	 */
	public static Bitmap Create2DCode(String str, int qrWidth)
			{
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,qrWidth, qrWidth);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}
	
}
