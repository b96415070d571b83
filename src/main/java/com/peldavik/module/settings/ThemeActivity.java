/*
 * Lets the user pick a day or night theme with two radio buttons. The stored theme sets which
 * button starts checked. A click stores the choice, recreates the activity and broadcasts the
 * change.
 */
package com.peldavik.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.core.activity.CoreActivityConst;

public class ThemeActivity extends CommonBaseActivity implements View.OnClickListener
{
	private static final String TAG = ThemeActivity.class.getSimpleName();

	private RadioButton nightRadio = null;
	private RadioButton dayRadio = null;
	
	private void init()
	{
		initViews();
	}
	
	/**
	 * The theme is saved before recreate, so the rebuilt activity picks up the new theme.
	 * The theme-change broadcast notifies the rest of the app.
	 */
	private void applyTheme(int theme)
	{
		mAppPreference.storeUserTheme(theme);
		recreate();
		sendAppBroadcast(CoreActivityConst.APP_BR_CHANGE_THEME);
	}
	
	private boolean isDayTheme()
	{
		// Any stored value other than NightTheme counts as day, so a default or unknown theme
		// checks the day button.
		return mAppPreference.getUserTheme() != R.style.NightTheme;
	}
	
	private void initViews()
	{
		nightRadio = (RadioButton) findViewById(R.id.radio_night);
		dayRadio = (RadioButton) findViewById(R.id.radio_day);
		nightRadio.setOnClickListener(this);
		dayRadio.setOnClickListener(this);
		dayRadio.setChecked(isDayTheme());
		// isDayTheme is read twice, and the two buttons always get opposite states.
		nightRadio.setChecked(!isDayTheme());
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.radio_day) {
			// Clicking the button that is already chosen still stores the theme and recreates the
			// activity.
			nightRadio.setChecked(false);
			applyTheme(R.style.DayTheme);
		} else if (view.getId() == R.id.radio_night) {
			dayRadio.setChecked(false);
			applyTheme(R.style.NightTheme);
		}
		super.onClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acty_theme);
		initTitlebar(getTitle().toString());
        
		init();
	}
}
