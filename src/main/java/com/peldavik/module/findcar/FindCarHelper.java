package com.peldavik.module.findcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenmerex.smartcode.R;

/**
 * 寻车插件检测
 * Tells whether the partner app (PartnerConfig.PKG_NAME) is installed; when it is not, offers it
 * in a dialog that opens its page in the app store.
 */
public class FindCarHelper {
	private Activity mContext;

	public FindCarHelper(Activity context) {
		mContext = context;
	}

	public boolean detectPartnerApp() {
		try {
			mContext.getPackageManager().getPackageInfo(PartnerConfig.PKG_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.findcar_install_title)
					.setMessage(R.string.findcar_install_msg)
					.setPositiveButton(R.string.findcar_install_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + PartnerConfig.PKG_NAME)));
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			return false;
		}
	}
}
