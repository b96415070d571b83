/*
 * Decides what happens after a scan. makePreResultHandler parses the raw ZXing result and picks a
 * handler by its type, and each handler builds a ScanRecord and a BarcodeScanResult up front.
 * showActivity then saves the record and starts a result screen from the main activity. Launches
 * go through rawLaunchIntent with request code SCAN_OPTION_RESULT_CODE, so the main activity
 * receives the outcome in onActivityResult.
 */
package com.peldavik.module.barcode.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.chacha.model.BarcodeScanResult;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.model.ScanRecord;
import com.peldavik.module.core.util.IBarcodeParseActivity;

import java.io.Serializable;

/**
 * A class that encapsulates the result of a barcode scan.
 */
public class PreResultHandler implements Serializable {

	private static final long serialVersionUID = -4662473743869991776L;
	private static final String TAG = PreResultHandler.class.getSimpleName();

	/**
	 * Built in the constructor from the raw text and format, so it is ready for appendRecordToDB
	 * in showActivity.
	 */
	protected ScanRecord record = null;
	final ParsedResult result;
	final Result rawResult;
	final String customProductSearch;
	final IBarcodeParseActivity mIBarcodeParseActivity;
	final BarcodeScanResult mBarcodeScanResult;

	PreResultHandler(IBarcodeParseActivity iBarcodeParseActivity, ParsedResult result, Result rawResult) {
		this.result = result;
		this.rawResult = rawResult;
		this.customProductSearch = null;
		mIBarcodeParseActivity = iBarcodeParseActivity;
		mBarcodeScanResult = new BarcodeScanResult(result, rawResult);
		record = new ScanRecord();
		record.setQr_code(rawResult.getText());
		// Stores ordinal() as a decimal string, so the record depends on the order of
		// BarcodeFormat's constants; the first constant stores "0".
		record.setQr_format(rawResult.getBarcodeFormat().ordinal() + "");
	}

	public final ParsedResult getResult() {
		return result;
	}

	public void showActivity() {

		ScanRecord.appendRecordToDB(record);

		Intent intent = new Intent();
		intent.putExtra(CoreActivityConst.OTHER_QRCODE, mBarcodeScanResult);
		intent.setClass(mIBarcodeParseActivity.getMainActivity(), BarcodeParseActivity.class);
		rawLaunchIntent(intent);
	}

	public final ParsedResultType getType() {
		return result.getType();
	}

	/**
	 * Launch the intent for a result from the main activity, logging it and
	 * its extras first.
	 * 
	 * @param intent
	 *            the Intent to launch.
	 */
	final void rawLaunchIntent(Intent intent) {
		// A null intent is ignored without any log.
		if (intent != null) {
			// With this flag, a reset of the task clears the launched screen and any above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			LogUtil.d(TAG, "Launching intent: " + intent + " with extras: " + intent.getExtras());
			mIBarcodeParseActivity.getMainActivity().startActivityForResult(intent, CoreActivityConst.SCAN_OPTION_RESULT_CODE);
		}
	}

	final void launchIntent(Intent intent) {
		// Works like rawLaunchIntent but drops the launch without notice when no activity handles
		// the intent.
		try {
			rawLaunchIntent(intent);
		} catch (ActivityNotFoundException ignored) {
		}
	}

	protected static void putExtra(Intent intent, String key, String value) {
		// Null or empty values are not added, so the receiver sees the key as absent rather than
		// empty.
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	// Factory method
	public static PreResultHandler makePreResultHandler(IBarcodeParseActivity iBarcodeParseActivity, Result rawResult) {
		ParsedResult result = parseResult(rawResult);

		PreResultHandler handler;
		// URI results go to PreURIResultHandler, and ISBN and PRODUCT share the product handler.
		// Every other type, such as TEXT, uses this base class and its BarcodeParseActivity
		// screen.
		switch (result.getType()) {
		case URI:
			handler = new PreURIResultHandler(iBarcodeParseActivity, result, rawResult);
			break;
		case ISBN:
		case PRODUCT:
			handler = new PreProductResultHandler(iBarcodeParseActivity, result, rawResult);
			break;
		default:
			handler = new PreResultHandler(iBarcodeParseActivity, result, rawResult);
		}
		return handler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
