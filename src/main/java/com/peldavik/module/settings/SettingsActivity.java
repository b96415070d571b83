/*
 * Hosts the settings screen: buttons that open other screens or run actions, plus two checkboxes
 * that link or unlink the SINA and TENC share accounts. initViews makes this activity the click
 * listener for every button, and onClick dispatches on the view id. Account state is read back
 * from UMSnsService in onResume and in onComplete, so the checkboxes follow what the service
 * reports rather than the last tap.
 */
package com.peldavik.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.module.service.CacheManager;
import com.peldavik.module.settings.prizehistory.PrizeHistoryListActivity;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.OauthCallbackListener;
import com.umeng.api.sns.UMSnsService.SHARE_TO;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class SettingsActivity extends CommonBaseActivity
	implements View.OnClickListener, OauthCallbackListener
{
	private static final String TAG = SettingsActivity.class.getSimpleName();
	
	private CheckBox sinaCheckBox = null;
	private CheckBox tencCheckBox = null;
	private TextView infoStatus = null;
	
	private void setupEmpty() 
    {
    }
	
	/**
	 * Shows one of two status labels depending on whether mAppPreference reports the user info as
	 * complete. It is called from onResume, so it updates whenever the screen returns to the
	 * front.
	 */
	private void refreshInfoStatus() {
		if (mAppPreference.isFullInfo()) {
			infoStatus.setText("已完善");
		} else {
			infoStatus.setText("未完善");
		}
	}
	
	private void initViews() {
		sinaCheckBox = (CheckBox)findViewById(R.id.sina_btn);
		tencCheckBox = (CheckBox)findViewById(R.id.tencent_btn);
		
		infoStatus = (TextView) findViewById(R.id.info_status);
		
		findViewById(R.id.button_user_info).setOnClickListener(this);
		findViewById(R.id.button_collect).setOnClickListener(this);
		findViewById(R.id.button_history).setOnClickListener(this);
		findViewById(R.id.button_prize_history).setOnClickListener(this);
		findViewById(R.id.button_check_update).setOnClickListener(this);
		findViewById(R.id.button_feedback).setOnClickListener(this);
		sinaCheckBox.setOnClickListener(this);
		tencCheckBox.setOnClickListener(this);
		findViewById(R.id.button_about).setOnClickListener(this);
		findViewById(R.id.button_plugin).setOnClickListener(this);
		findViewById(R.id.button_clear_cache).setOnClickListener(this);
	}
	
	/**
	 * Starts the update check, then turns off the automatic popup and registers
	 * SettingsUpdateListener for the result.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new SettingsUpdateListener(this));
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onClick(View view) {
		// This one Intent serves most cases; the about and plugin cases build their own.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.button_user_info:
			intent.setClass(this, EditUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.button_collect:
			intent.setClass(this, FavoriteActivity.class);
			startActivity(intent);
			break;
		case R.id.button_history:
			intent.setClass(this, HistoryListActivity.class);
			startActivity(intent);
			break;
		case R.id.button_prize_history:
			intent.setClass(this, PrizeHistoryListActivity.class);
			startActivity(intent);
			break;
		case R.id.button_check_update:
			checkUpdate();
			break;
		case R.id.button_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
	        agent.startFeedbackActivity();
			break;
		case R.id.sina_btn:
			// By the time onClick runs, the checkbox has already toggled. Unchecked therefore
			// means unlink and checked means start OAuth, and onComplete then sets the final
			// state.
			if (!sinaCheckBox.isChecked()) {
				UMSnsService.writeOffAccount(this, SHARE_TO.SINA);
			} else {
				UMSnsService.oauthSina(this, this);
			}
			break;
		case R.id.tencent_btn:
			if (!tencCheckBox.isChecked()) {
				UMSnsService.writeOffAccount(this, SHARE_TO.TENC);
			} else {
				UMSnsService.oauthTenc(this, this);
			}
			break;
		case R.id.button_about:
			Intent aboutIntent = new Intent();
			aboutIntent.setClass(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.button_plugin:
			Intent pluginIntent = new Intent();
			pluginIntent.setClass(this, PlazaActivity.class);
			startActivity(pluginIntent);
			break;
		case R.id.right_buttons:
			intent.setClass(this, ConfigActivity.class);
			startActivity(intent);
			break;
		case R.id.button_clear_cache:
			//清除缓存
			CacheManager.init();
			CacheManager.instance.clearCache();
			showToast("缓存已清除");
			break;
		}
		// super.onClick runs after every case, including ids not handled here.
		super.onClick(view);
	}
	
	@Override
	public void onComplete(Bundle values, SHARE_TO platform) {
		// Each checkbox is set from isAuthorized, not from the callback values, so it reflects the
		// stored authorization for that platform.
		if (platform == SHARE_TO.SINA) {
			sinaCheckBox.setChecked(UMSnsService.isAuthorized(this, SHARE_TO.SINA));
		}
		if (platform == SHARE_TO.TENC) {
			tencCheckBox.setChecked(UMSnsService.isAuthorized(this, SHARE_TO.TENC));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_settings);
        initTitlebar(getString(
                R.string.setting));
        showTitlebarRightButton(R.drawable.peldavik_icon_setting);
        
		initViews();
		setupEmpty();
	}
	
	/**
	 * OAuth errors are ignored here; the checkbox keeps its toggled state until the next onResume
	 * resets it from isAuthorized.
	 */
	@Override
	public void onError(UMSNSException ex, SHARE_TO platform) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the checkboxes and info status in step with changes
		// made on other screens.
		sinaCheckBox.setChecked(UMSnsService.isAuthorized(this, SHARE_TO.SINA));
		tencCheckBox.setChecked(UMSnsService.isAuthorized(this, SHARE_TO.TENC));
		refreshInfoStatus();
	}
}
