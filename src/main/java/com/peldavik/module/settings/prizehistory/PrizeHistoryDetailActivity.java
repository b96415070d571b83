/*
 * Shows one prize-history entry handed over by Intent: title, status, date and end time, plus a QR
 * image built from the entry's code string. gotoActivity stores the entry as a serializable extra
 * keyed by TAG, and init reads it back under that same key, so the two must agree. Tapping the
 * more view opens a web page for the entry's detail URL.
 */
package com.peldavik.module.settings.prizehistory;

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
import com.peldavik.module.settings.prizehistory.model.ItemPrizeHistory;

public class PrizeHistoryDetailActivity extends CommonBaseActivity {
    public static final String TAG = PrizeHistoryDetailActivity.class.getSimpleName();

    private ItemPrizeHistory mItemPrizeHistory;

    /**
     * The entry is stored under TAG, which is the key init reads it from.
     */
    public static void gotoActivity(Context context, ItemPrizeHistory prizeHistory) {
        Intent intent = new Intent();
        intent.setClass(context, PrizeHistoryDetailActivity.class);
        intent.putExtra(TAG, prizeHistory);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.activity_myactivitydetail);
        initTitlebar("奖券详情");
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            BizUtil.showWebBroserActivity(this, "楚天神码", mItemPrizeHistory.detailurl,
                    mItemPrizeHistory.title, mItemPrizeHistory.thumb, false, true);
            overridePendingTransition(R.anim.push_down_out, R.anim.hold);
        }

        // The base class still receives every click, including the one handled above.
        super.onClick(v);
    }

    private void init() {
        // This assumes the activity was started through gotoActivity, so that the extra is present
        // for the field reads below.
        mItemPrizeHistory = (ItemPrizeHistory) getIntent().getSerializableExtra(TAG);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        TextView text_state = (TextView) findViewById(R.id.text_state);
        TextView text_date = (TextView) findViewById(R.id.text_date);
        ImageView img_qr = (ImageView) findViewById(R.id.img_qr);
        TextView text_enddate = (TextView) findViewById(R.id.text_enddate);


        findViewById(R.id.tv_more).setOnClickListener(this);
        text_title.setText(mItemPrizeHistory.title);
        text_state.setText(mItemPrizeHistory.status);
        text_date.setText(mItemPrizeHistory.date);
        text_enddate.setText(mItemPrizeHistory.endtime);

        // The QR side is 300 px by default. Screens narrower than 400 px use half their width
        // instead, so for example a 360 px screen gives a 180 px code.
        int qrWidth = 300;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        if (screenWidth < 400) {
            qrWidth = screenWidth / 2;
        }

        if (qrWidth > 400) {
            qrWidth = 400;
        }

        // The bitmap can be null when encoding fails, in which case the image view is given no
        // bitmap.
        img_qr.setImageBitmap(Create2DCode(mItemPrizeHistory.qrcodestr, qrWidth));

    }

    /**
     * 生成二维码图片
     */
    public static Bitmap Create2DCode(String str, int qrWidth) {
        // Encodes str as a square QR matrix of about qrWidth per side and copies it pixel by pixel
        // into an ARGB bitmap. Returns null when encoding throws WriterException.
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, qrWidth, qrWidth);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The size is read back from the matrix instead of assuming qrWidth, so the pixel array
        // always matches what the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set bits become opaque black and clear bits opaque white. The index y *
                    // width + x is row-major, which matches the stride of width passed to
                    // setPixels.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // ARGB_8888 keeps the fully opaque alpha of the colours written above.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // 通过像素数组生成bitmap
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
