/*
 * Shows the app name followed by the version name read from the package manager.
 */
package com.peldavik.module.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitlebar(getString(R.string.about));
		// Starts empty, so that if the package lookup fails only the app name and a trailing space
		// are shown.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.text_version)).setText(getString(R.string.app_name) + " " + version);
	}
}
