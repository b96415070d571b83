// Stand-in of the zxing Android client's result handlers (com.google.zxing.client.android.result,
// part of the zxing app, not of a served library): picks the handler for a raw result.
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		return new ResultHandler(activity, ResultParser.parseResult(rawResult));
	}
}
