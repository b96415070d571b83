package com.peldavik.module.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.settings.myactivity.MyActivityDetailActivity;

/**
 * The user's promotion card: the line above it ("promotionTop"), the QR code of the promotion code
 * ("promotion") for friends to scan, and the code itself.
 */
public class TgmActivity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tgm);
		initTitlebar(getString(R.string.tgm));
		String promotion = getIntent().getStringExtra("promotion");
		((TextView) findViewById(R.id.text_promotion_top)).setText(getIntent().getStringExtra("promotionTop"));
		((TextView) findViewById(R.id.text_promotion)).setText(promotion);
		int px = (int) (240 * getResources().getDisplayMetrics().density);
		((ImageView) findViewById(R.id.img_qr)).setImageBitmap(MyActivityDetailActivity.Create2DCode(promotion, px));
	}
}
