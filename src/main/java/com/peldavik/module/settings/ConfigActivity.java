/*
 * Settings screen backed by mAppPreference: findViews loads three flags into check boxes, and
 * onClick writes each box back when it is tapped, also passing the push flag to
 * ePortalApplication.pushSwitch. The buttons share the installed APK, open the social user center,
 * the about screen or feedback, or start ClearAppCache. That task shows a blocking dialog, then
 * deletes the app cache directories and two WebView databases off the UI thread while feeding
 * progress text into the dialog. Afterwards it dismisses the dialog and shows a toast;
 * progressDialog is the state the activity and the task share.
 */
package com.peldavik.module.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.lidroid.xutils.ViewUtils;
import com.peldavik.framework.core.CommonBaseActivity;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.service.ARUpdateServiceManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

public class ConfigActivity extends CommonBaseActivity implements View.OnClickListener {
	private static final String TAG = ConfigActivity.class.getSimpleName();
	private CheckBox cb_ar = null; //AR设置开关
	private CheckBox cb_smts = null; //扫码提示声音
	private CheckBox cb_jsts = null; //接收推送消息
	/**
	 * Set by ClearAppCache.onPreExecute and dismissed and reset to null in its onPostExecute;
	 * onProgressUpdate writes into it in between, so it is non-null whenever a progress message
	 * arrives.
	 */
	private ProgressDialog progressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_config);
	initTitlebar(getString(R.string.config));
	ViewUtils.inject(this);
	// The layout must be set before findViews looks up the check boxes and buttons.
	findViews();
	init();

	}

	public static void shareApk(Context context) {
	    String apkPackageName = context.getPackageName();
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        String installedPackageName = packageInfo.applicationInfo.packageName;
	        if (installedPackageName.equals(apkPackageName)) {
	            File apkFile = new File(packageInfo.applicationInfo.sourceDir);
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_SEND);
	            intent.setType("*/*");
	            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apkFile));
	            context.startActivity(intent);
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	private void init() {

	}

	private void findViews() {
	cb_smts = (CheckBox) findViewById(R.id.check_smts);
	cb_jsts  = (CheckBox)findViewById(R.id.check_jsts);
	cb_ar = (CheckBox) findViewById(R.id.check_ar);
	// Each box shows its stored flag before any listener is attached, and setChecked does not fire
	// the click listener anyway.
	cb_jsts.setChecked( mAppPreference.getEnablePushMsg());
	cb_smts.setChecked(mAppPreference.getEnableScanSound());
	cb_ar.setChecked(mAppPreference.getEnableAR());
	findViewById(R.id.btn_cleanceche).setOnClickListener(this);
	findViewById(R.id.btn_feedback).setOnClickListener(this);
	findViewById(R.id.btn_about).setOnClickListener(this);
	findViewById(R.id.btn_sharesettings).setOnClickListener(this);
	findViewById(R.id.btn_share).setOnClickListener(this);
	cb_smts.setOnClickListener(this);
	cb_jsts.setOnClickListener(this);
	cb_ar.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doClearCache(){
		new ClearAppCache().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			shareApk(this);
			break;
		// A CheckBox toggles itself before its click listener runs, so isChecked() here is already
		// the new value that gets stored.
		case R.id.check_smts:
			mAppPreference.setEnableScanSound(cb_smts.isChecked());
			break;
		case R.id.check_jsts:
			mAppPreference.setEnablePushMsg(cb_jsts.isChecked());//是否接收推送消息
			// The push switch gets the value read back from the preference after the store, not
			// the value from the box.
			ePortalApplication.pushSwitch(mAppPreference.getEnablePushMsg());
			break;
		case R.id.check_ar:
			mAppPreference.setEnableAR(cb_ar.isChecked());
			break;
		case R.id.btn_cleanceche:
			doClearCache();
			break;
		case R.id.btn_sharesettings:{
			UMSocialService socialService = UMServiceFactory
					.getUMSocialService("android_smartcode", 
							RequestType.SOCIAL);
			
			socialService.openUserCenter(this, 16);
		}
			break;
		case R.id.btn_about:{
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.btn_feedback:{
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			}
			break;
		default:
			break;
		}
		// Runs after the local handling for every id, including ids this switch ignores.
		super.onClick(v);
	}
	
	/**
	 * Worker for the clear-cache button: onPreExecute runs on the UI thread, doInBackground
	 * deletes on a worker thread, and the publishProgress calls in removeDir reach
	 * onProgressUpdate on the UI thread.
	 */
	private class ClearAppCache extends AsyncTask<Void, String, Void> {

		/**
		 * Deletes the directory and everything under it; a directory inside a child directory is
		 * emptied by this same method before it is deleted.
		 */
		private void removeDir(File rootDirFile) {
			if (rootDirFile == null)
				return;
			if (!rootDirFile.exists() || !rootDirFile.isDirectory())
				return;
			// listFiles() returns null if the directory cannot be read, and the loop would then
			// throw. clearCache catches that.
			File[] childFiles = rootDirFile.listFiles();
			// Only direct child directories produce progress messages; removeDir on an inner entry
			// that is a plain file returns at once, and the following delete removes that file.
			for (File childFile : childFiles) {
				if (childFile.isDirectory()) {
					int count = childFile.listFiles().length;
					for (File inChildFile : childFile.listFiles()) {
						// The middle number is how many entries remain in childFile before the
						// current one is deleted: with three entries and every delete succeeding,
						// the messages read 3/3, 2/3, 1/3.
						String msg = String
								.format("正在删除的缓存目录:\n%s[%d/%d]", childFile
										.getPath(), childFile.listFiles().length,
										count);
						// Same format as msg but with the inner entry's path; this one goes to the
						// log, while msg goes to the dialog.
						String info = String
								.format("正在删除的缓存目录:\n%s[%d/%d]", inChildFile.getAbsoluteFile(),
										childFile.listFiles().length, count);
						LogUtil.d(TAG, info);
						this.publishProgress(msg);
						removeDir(inChildFile);
						inChildFile.delete();
					}
				}
				childFile.delete();
			}
			rootDirFile.delete();
		}

		private void clearCache() {
			// One catch covers every step, so a failure in any step skips all the steps after it,
			// including the database deletes; the AR service is skipped while it is not bound.
			try {
				File appCacheDir = new File(
						ePortalApplication.getAppCacheDir());
				removeDir(appCacheDir);
				removeDir(getCacheDir());
				ARUpdateServiceManager.getInstance();
				if (ARUpdateServiceManager.mARUpdateService != null)
					ARUpdateServiceManager.mARUpdateService
							.cleanCache();
				// deleteDatabase returns false instead of throwing when the database does not
				// exist, so a missing file does not end the try block early.
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			clearCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			showToast("缓存已清除");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the dialog stays up until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(ConfigActivity.this, "清除缓存中",
					"请稍侯...", true, false);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String msg = values[0];
			progressDialog.setMessage(msg);
			super.onProgressUpdate(values);
		}
	}
}
