/*
 * Shows one group-purchase voucher passed in through the launching Intent: its title, state and
 * dates, and a QR code drawn from qrcodestr. gotoActivity stores the item under TAG and init reads
 * it back by the same key, so both must use that key. The more link opens the item's detail URL in
 * the in-app web browser.
 */
package com.peldavik.module.settings.mygrouppurchase;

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
import com.peldavik.module.settings.mygrouppurchase.model.ItemMyGroupPurchase;

public class MyGroupPurchaseDetailActivity extends CommonBaseActivity {

	public static final String TAG = MyGroupPurchaseDetailActivity.class
			.getSimpleName();

	public static void gotoActivity(Context context, ItemMyGroupPurchase item) {
		Intent intent = new Intent();
		intent.setClass(context, MyGroupPurchaseDetailActivity.class);
		// The item travels as a Serializable extra, so ItemMyGroupPurchase must stay serializable.
		intent.putExtra(TAG, item);
		context.startActivity(intent);
	}

	private ItemMyGroupPurchase mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.activity_mygrouppurchasedetail);
		initTitlebar("团购券");
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the web page with the item's detail URL, title and thumbnail, then swaps in the
		// push-down transition.
		case R.id.tv_more:
			BizUtil.showWebBroserActivity(this, "惠生活.优惠", mItem.detailurl,
					mItem.title, mItem.thumb, false, true);
			overridePendingTransition(R.anim.push_down_out, R.anim.hold);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void init() {
		// mItem must be present in the Intent, since every line below reads its fields;
		// gotoActivity is the way to start this screen.
		mItem = (ItemMyGroupPurchase) getIntent().getSerializableExtra(TAG);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		TextView text_state = (TextView) findViewById(R.id.text_state);
		TextView text_date = (TextView) findViewById(R.id.text_date);
		TextView text_enddate = (TextView) findViewById(R.id.text_enddate);
		ImageView img_qr = (ImageView) findViewById(R.id.img_qr);
		findViewById(R.id.tv_more).setOnClickListener(this);
		text_title.setText(mItem.title);
		text_state.setText(mItem.status);
		text_date.setText(mItem.date);
		text_enddate.setText(mItem.endtime);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The QR size starts at 300 px; displays narrower than 400 px use half their width
		// instead. A 360-pixel display gives 180, and a 1080-pixel one keeps 300.
		int px = 300;
		int width = display.getWidth();
		if (width < 400) {
			px = width / 2;
		}
		if (px > 400) {
			px = 400;
		}
		img_qr.setImageBitmap(Create2DCode(mItem.qrcodestr, px));
	}

	/**
	 * Encodes str as a px by px QR code and copies the matrix into an ARGB bitmap, black for set
	 * modules and white for the rest; returns null if encoding throws WriterException.
	 */
	public static Bitmap Create2DCode(String str, int px) {
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
					px, px);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels are stored row by row at index y * width + x, which matches setPixels with a
		// stride of width.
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
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
