package com.peldavik.module.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.peldavik.framework.core.BaseFragmentActivity;
import com.peldavik.module.core.util.IBarcodeParseActivity;

/**
 * The launcher and task root: hosts the home tab and the "My" tab, and starts what the app runs
 * in the background.
 */
public class MainActivity extends BaseFragmentActivity implements IBarcodeParseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Activity getMainActivity() {
		return this;
	}

	@Override
	public void showWaitDialog() {
		showDialog(DIALOG_PLEASE_WAIT);
	}

	@Override
	public void removeWaitDialog() {
		removeDialog(DIALOG_PLEASE_WAIT);
	}
}
