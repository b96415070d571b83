// Stand-in of the zxing Android client's result handlers (com.google.zxing.client.android.result):
// a click on a result button runs the handler's action of that index.
package com.google.zxing.client.android.result;

import android.view.View;

public final class ResultButtonListener implements View.OnClickListener {
	private final ResultHandler resultHandler;
	private final int index;

	public ResultButtonListener(ResultHandler resultHandler, int index) {
		this.resultHandler = resultHandler;
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		resultHandler.handleButtonPress(index);
	}
}
