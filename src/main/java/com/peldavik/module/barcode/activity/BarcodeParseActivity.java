/*
 * Shows a scanned code that arrives as a BarcodeScanResult under the "other_qr_code" extra. The
 * screen lists the display text, the barcode format, a localized result type and up to four action
 * buttons supplied by a ZXing ResultHandler. The display text is kept in qrcode so the copy and
 * share buttons can use it.
 */
package com.peldavik.module.barcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultButtonListener;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.activity.CoreActivityConst;

/**
 * 条码解析结果
 * 
 */
public class BarcodeParseActivity extends CommonBaseActivity {

    /**
     * Empty until handleDecodeInternally runs, then set to the handler's display contents; copy
     * and share send whatever is here.
     */
    private String qrcode = "";

    private TextView txt_qrtype = null;// 显示二维码的类型
    private BarcodeScanResult mBarcodeScanResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcodeparse);
        initTitlebar("扫描结果");

        init();

    }

    private void init() {

        // The extra is required, as PreResultHandler.showActivity supplies it; without it,
        // getRawResult is called on null.
        mBarcodeScanResult = (BarcodeScanResult) getIntent()
                .getSerializableExtra(CoreActivityConst.OTHER_QRCODE);

        // ResultHandlerFactory picks a handler for the raw result's parsed type, and that choice
        // decides the buttons and display text below.
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
                this, mBarcodeScanResult.getRawResult());

        handleDecodeInternally(mBarcodeScanResult.getRawResult(),
                resultHandler);
    }

    /**
     * 处理一维条码和二维条码
     */
    private void handleDecodeInternally(Result rawResult,
            ResultHandler resultHandler) {

        // The format is the ZXing enum name, such as QR_CODE, while the type is translated by
        // getBarcodeTypeString.
        String qrformat = mBarcodeScanResult.getRawResult().getBarcodeFormat()
                .name();
        String qrtype = getBarcodeTypeString(resultHandler.getResult().getType()
                .name());

        TextView qrcodeText = ((TextView) findViewById(R.id.otherqrcode_layout_qrcode_edittext));

        CharSequence displayContents = resultHandler
                .getDisplayContents();
        qrcode = displayContents.toString();
        qrcodeText.setText(displayContents);

        txt_qrtype = ((TextView) findViewById(R.id.otherqrcode_layout_qrtype));
        txt_qrtype.setText(String.format("格式:%s 类型:%s", qrformat, qrtype));

        int buttonCount = resultHandler.getButtonCount();

        ViewGroup buttonView = (ViewGroup) findViewById(R.id.result_button_view);

        buttonView.requestFocus();

        // The layout's result_button_view must hold at least four TextView children. The first
        // buttonCount of them are shown with the handler's labels; for example, a count of 2 shows
        // children 0 and 1 and hides 2 and 3.
        for (int x = 0; x < 4; x++) {
            TextView button = (TextView) buttonView.getChildAt(x);

            if (x < buttonCount) {
                button.setVisibility(View.VISIBLE);
                button.setText(resultHandler.getButtonText(x));
                // Each listener carries its index, so a click runs the handler's action number x.
                button.setOnClickListener(new ResultButtonListener(
                        resultHandler, x));
            } else {
                button.setVisibility(View.GONE);
            }
        }

        // Both clicks are handled in this activity's onClick.
        findViewById(R.id.btn_copyqrcode).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

    }

    /**
     * 获取二维码类型
     */
    public String getBarcodeTypeString(String barcodetype) {

        // Compared case-insensitively against ParsedResultType names; any other name, such as WIFI
        // or GEO, is returned unchanged in English.
        if (barcodetype.equalsIgnoreCase("URI")) {
            barcodetype = "网址";
        } else if (barcodetype.equalsIgnoreCase("PRODUCT")) {
            barcodetype = "商品";
        } else if (barcodetype.equalsIgnoreCase("TEXT")) {
            barcodetype = "文本";
        } else if (barcodetype.equalsIgnoreCase("ADDRESSBOOK")) {
            barcodetype = "电子名片";
        } else if (barcodetype.equalsIgnoreCase("EMAIL_ADDRESS")) {
            barcodetype = "Email地址";
        } else if (barcodetype.equalsIgnoreCase("TEL")) {
            barcodetype = "电话号码";
        } else if (barcodetype.equalsIgnoreCase("SMS")) {
            barcodetype = "短信";
        } else if (barcodetype.equalsIgnoreCase("CALENDAR")) {
            barcodetype = "日历事件";
        }
        return barcodetype;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_copyqrcode) {
            // Uses the android.text ClipboardManager, whose setText stores plain text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(qrcode);
            showToast("内容已复制到剪贴板");
        } else if (v.getId() == R.id.btn_share) {
            // Shares the display text as a plain-text send through the system chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "楚天神码");
            intent.putExtra(Intent.EXTRA_TEXT, qrcode);
            startActivity(Intent.createChooser(intent, "选择分享"));
        }

        // Every click, including the two handled above, also reaches CommonBaseActivity.onClick.
        super.onClick(v);
    }
}
