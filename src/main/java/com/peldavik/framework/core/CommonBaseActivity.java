package com.peldavik.framework.core;

import android.view.View;

import com.zenmerex.smartcode.R;

/**
 * Base of the app's ordinary screens: everything of BaseFragmentActivity plus the title bar's
 * right button.
 */
public class CommonBaseActivity extends BaseFragmentActivity {

	/**
	 * Shows the title bar's right button (R.id.right_buttons) with the given drawable; a tap on
	 * it reaches onClick.
	 */
	protected void showTitlebarRightButton(int drawableRes) {
		View button = findViewById(R.id.right_buttons);
		if (button != null) {
			button.setBackgroundResource(drawableRes);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}

	/**
	 * The same for the second right button (R.id.right_buttons2).
	 */
	protected void showTitlebarRightButton2(int drawableRes) {
		View button = findViewById(R.id.right_buttons2);
		if (button != null) {
			button.setBackgroundResource(drawableRes);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}
}
