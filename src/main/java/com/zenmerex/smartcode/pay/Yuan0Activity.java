package com.zenmerex.smartcode.pay;

import android.os.Bundle;

import com.peldavik.framework.core.CommonBaseActivity;
import com.zenmerex.smartcode.R;

/**
 * Shown instead of the pay screen when a posted order totals less than 0.01: there is nothing to
 * pay and the order is done.
 */
public class Yuan0Activity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuan0);
		initTitlebar("订单完成");
	}
}
