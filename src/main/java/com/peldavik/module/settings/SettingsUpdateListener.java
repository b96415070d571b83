/*
 * Turns the status of an update check into a short toast: a new version with its number, already
 * up to date, no Wi-Fi (updates only over Wi-Fi), or a timed-out message for every other status.
 */
package com.peldavik.module.settings;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Shows the answer of the update check that SettingsActivity starts with the automatic popup off.
 */
public class SettingsUpdateListener implements UmengUpdateListener {
	private Context mContext;

	public SettingsUpdateListener(Context context) {
		mContext = context;
	}

	@Override
	public void onUpdateReturned(int status, UpdateResponse info) {
		String msg;
		switch (status) {
		case UpdateStatus.Yes:
			// info is read only in this case.
			msg = "发现新版本 " + info.version;
			break;
		case UpdateStatus.No:
			msg = "已是最新版本";
			break;
		case UpdateStatus.NoneWifi:
			msg = "没有wifi连接，只在wifi下更新";
			break;
		// Any status other than the three above falls here.
		default:
			msg = "检查更新超时";
			break;
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
