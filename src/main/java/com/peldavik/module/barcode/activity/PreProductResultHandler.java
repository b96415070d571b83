/*
 * Handles product and ISBN scans, which PreResultHandler.makePreResultHandler picks it for. It
 * saves the scan record and opens ProductPriceActivity instead of the generic result screen,
 * passing the same "other_qr_code" extra.
 */
package com.peldavik.module.barcode.activity;

import android.content.Intent;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.peldavik.module.chacha.ProductPriceActivity;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.core.util.IBarcodeParseActivity;

/**
 * Handles product barcodes (UPC/EAN, ISBN) by opening the product price
 * screen.
 */
public final class PreProductResultHandler extends PreResultHandler {

	private static final long serialVersionUID = -5114058461162093184L;

	PreProductResultHandler(IBarcodeParseActivity iBarcodeParseActivity, ParsedResult result, Result rawResult) {
		super(iBarcodeParseActivity, result, rawResult);

	}

	@Override
	public void showActivity() {

		// The record is appended before the activity starts, the same as in the base class.
		ScanRecord.appendRecordToDB(record);
		Intent intent = new Intent();
		intent.putExtra(CoreActivityConst.OTHER_QRCODE, mBarcodeScanResult);
		intent.setClass(mIBarcodeParseActivity.getMainActivity(), ProductPriceActivity.class);
		rawLaunchIntent(intent);
	}

}
