/*
 * Base activity for the app's screens, built on ActionBarSherlock's fragment activity. onCreate
 * applies the saved theme before the framework creates the activity, registers a receiver for one
 * app-wide broadcast action, and the first time any subclass starts it fills static helpers shared
 * by all activities. Activities signal each other through sendAppBroadcast: every receiving
 * activity of another class finishes on id 1 or recreates on id 2, and an "incrpoint" extra shows
 * a toast only in the activity on top of the task. runBaseTask wraps work in ExecutorAsyncTask and
 * tracks each task so it is cancelled when the activity finishes. It also supplies managed dialogs
 * and keyboard, list and user helpers.
 */
package com.peldavik.framework.core;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenmerex.smartcode.R;
import com.peldavik.framework.database.DataManager;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.NetworkUtil;
import com.peldavik.framework.utils.StorageUtil;
import com.peldavik.framework.utils.ToolUtil;
import com.peldavik.module.core.util.BizUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends SherlockFragmentActivity implements
		TaskListener, ActivityRunTask, View.OnClickListener {

	/**
	 * Passes only ACTION_APP_SYSTEM intents to doBroadcastReceiver, which subclasses may override.
	 */
	private class AppBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_APP_SYSTEM.equals(action)) {
				doBroadcastReceiver(intent);
			}
		}

	}

	private static final String TAG = BaseFragmentActivity.class
			.getSimpleName();

	/**
	 * Passed as the duration argument to Toast.makeText by showToast(String).
	 */
	private static final int TOAST_SHOW_TIME = 3000;

	private AppBroadCastReceiver mAppBroadCastReceiver = new AppBroadCastReceiver();

	public static final String ACTION_APP_SYSTEM = "action.app.system";

	protected static final int DIALOG_PLEASE_WAIT = 1000;
	protected static final int DIALOG_SHOW_EXIST_CONFIRM = 1001;
	protected static final int DIALOG_PLEASE_WAIT_IS_REGISTERING = 1002;
	protected static final int DIALOG_PLEASE_WAIT_IS_SIGNING = 1003;

	/**
	 * These statics are shared by all subclasses: each is set once on the first onCreate and then
	 * reused by later activities.
	 */
	protected static Context mApplicationContext;

	protected LayoutInflater mLayoutInflater;

	protected static AppPreference mAppPreference;

	protected static DataManager mDataManager;

	protected static AccessToken mAccessToken;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 退出Activity
	 */
	protected void exitActivity() {
		finish();
	}

	protected void sendAppBroadcast(int intentId) {
		// The sender's simple class name travels with the intent so that activities of the same
		// class ignore it. For example, sendAppBroadcast(1) makes every other registered activity
		// call exitActivity.
		Intent intent = new Intent(ACTION_APP_SYSTEM);
		intent.putExtra("intent_activity", getClass().getSimpleName());
		intent.putExtra("intent_id", intentId);
		sendBroadcast(intent);
	}

	protected void doBroadcastReceiver(Intent intent) {
		if (intent.hasExtra("intent_activity")) {
			// The match is case-insensitive on the simple name, so every open instance of the
			// sender's class skips the intent. Because this returns early, an incrpoint extra on
			// such an intent is never shown. A missing intent_id reads as 0 and does nothing.
			if (intent.getStringExtra("intent_activity").equalsIgnoreCase(
					this.getClass().getSimpleName())) {
				return;
			} else {
				if (intent.getIntExtra("intent_id", 0) == 1) {
					exitActivity();

				} else if (intent.getIntExtra("intent_id", 0) == 2) {
					recreate();
				}
			}
		}

		if (intent.hasExtra("incrpoint")) {
			String incrpoint = intent.getStringExtra("incrpoint");
			showIntegrationMsg(incrpoint);
		}
	}

	private void showIntegrationMsg(String incrpoint) {
		ActivityManager am = (ActivityManager)
				this.getSystemService(ACTIVITY_SERVICE);
		// Asks for at most one task. The toast appears only when this activity's full class name
		// is that task's top activity, so among several live activities only the visible one shows
		// it.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty())
			return;
		ComponentName topActivity = tasks.get(0).topActivity;
		
        LogUtil.d(TAG, "pkg:"+topActivity.getPackageName());
		
        LogUtil.d(TAG, "cls:"+topActivity.getClassName());
        
        LogUtil.d(TAG, "my cls:"+this.getClass().getName());
        
		if (topActivity.getClassName().equals(this.getClass().getName())) {
			showToast(incrpoint);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/Home closes the activity with the scale-down animation; the item is still passed on
		// to super.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.activity_scale_down_enter,
					R.anim.activity_scale_down_exit);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mAppPreference == null)
			mAppPreference = AppPreference.getInstance(getApplicationContext());
		// The theme has to be set before super.onCreate for it to apply to this activity; -1 means
		// no theme is saved.
		if (mAppPreference.getUserTheme() != -1)
			setTheme(mAppPreference.getUserTheme());
		
		super.onCreate(savedInstanceState);

		IntentFilter themeChangeFilter = new IntentFilter();
		themeChangeFilter.addAction(ACTION_APP_SYSTEM);
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mAppBroadCastReceiver, themeChangeFilter);
		
		init();
	}
	
	
	/**
	 * 初始化
	 */
	private void init()
	{
		// Shared statics are filled only when still null. The inflater is per instance, and the
		// task list is created fresh on every onCreate.
		if (mApplicationContext == null)
			mApplicationContext = getApplicationContext();
		
		if (mAccessToken == null)
			mAccessToken = AccessToken.getInstance();
		
		if (mLayoutInflater == null) {
			mLayoutInflater = getLayoutInflater();
		}
		
		if (mDataManager == null)
		{
			mDataManager = DataManager.getInstance(mApplicationContext);
		}
		
		// Hands BaseTask the application context on every create.
		BaseTask.setContext(mApplicationContext);
		
		mTaskArrayList = new ArrayList<ExecutorAsyncTask>();
		
		
		registerContentObserver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		// Only when the activity is finishing: all tracked tasks are cancelled with interruption
		// and the list is dropped. After that, runBaseTask's null check stops tracking new tasks.
		if (this.isFinishing())
		{
			for (ExecutorAsyncTask task : mTaskArrayList) {
				task.cancel(true);
			}
			
			mTaskArrayList.clear();
			mTaskArrayList = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterContentObserver();
		unregisterReceiver(mAppBroadCastReceiver);

		// findViewById returns null when the layout has no root_view id, and that null is what
		// reaches ToolUtil.unbindDrawables.
		unbindDrawables(this.findViewById(R.id.root_view));
		
		// 友盟代码
		LogUtil.uMengLog(TAG);
		System.gc();
	}
	
	/**
	 * 稍后，暂时屏蔽
	 * @param msgId
	 */
	protected void onIMChange(String msgId){
		
	}
	
	/**
	 * 稍后，暂时屏蔽
	 */
	private void registerContentObserver()
	{
		
	}
	
	/**
	 * 稍后，暂时屏蔽
	 */
	private void unregisterContentObserver(){}
	
	private void unbindDrawables(View view) {
		ToolUtil.unbindDrawables(view);
	}
	
	/**
	 * Holds every task started through runBaseTask so that onPause can cancel them.
	 */
	private ArrayList<ExecutorAsyncTask> mTaskArrayList;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_PLEASE_WAIT: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.please_waiting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			progressDialog.setCancelable(true);
		}
			break;
			
		case DIALOG_SHOW_EXIST_CONFIRM: {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			
			adb.setTitle(R.string.exit_app);
			adb.setMessage(R.string.exit_app_tips);
			
			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// OK finishes only this activity.
					finish();
				}
			});
			
			
			adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			
			dialog = adb.create();
		}
		break;
			
		case DIALOG_PLEASE_WAIT_IS_REGISTERING: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.please_waiting_is_registering));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.setCancelable(true);
		}
		break;
		
		case DIALOG_PLEASE_WAIT_IS_SIGNING: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.please_waiting_is_signing));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.setCancelable(true);
		}
		break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	protected void signOut() {
	}
	
	protected void initTitlebar(String text) {
		setTitle(text);
	}
	

	protected void initCustomTitlebar(String text) {
		setTitle(text);
	}

	protected void setTitlebarText(String text) {
		initTitlebar(text);
	}
	
	protected void showToast(String msg, int time) {
		Toast.makeText(this, msg, time).show();
	}
	
	public void showToast(String msg) {
		showToast(msg, TOAST_SHOW_TIME);
	}


	@Override
	public void onTaskStart(Object task) {}

	@Override
	public void onTaskFinished(Object task) {}

	@Override
	public void onTaskUpdate(Object task,
			Integer[] updateParams) {}
	
	private ExecutorAsyncTask createAsyncTask(BaseTask baseTask, TaskListener taskListener) {
		return new ExecutorAsyncTask(baseTask, taskListener);
	}
	

	@Override
	public void runBaseTask(BaseTask baseTask, TaskListener taskListener) {
		// The task is tracked before execute so that onPause can cancel it even while it runs. It
		// is started with an empty parameter array; the BaseTask itself is passed in the
		// constructor.
		ExecutorAsyncTask executorAsyncTask = createAsyncTask(baseTask, taskListener);
		
		if (mTaskArrayList != null)
			mTaskArrayList.add(executorAsyncTask);
		executorAsyncTask.execute(new BaseTask[]{});
	}
	
	public void wend(){
		
	}
	
	/**
	 * 隐藏软键盘
	 */
	protected void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Falls back to the decor view when nothing has focus, and does nothing if the view has no
		// window token yet.
		View view = getCurrentFocus();
		if (view == null) {
			view = getWindow().getDecorView();
		}
		if (view != null) {
			IBinder token = view.getWindowToken();
			if (token != null) {
				inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	protected void hideSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	protected void showSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	
	protected void removeLoadingView(ArrayList<Object> list, ListView lv) {
		// Scans from the end and removes only the last View item, then refreshes the adapter,
		// which is cast to BaseAdapter. For example, [a, b, footerView] loses index 2 only.
		for (int i = list.size() - 1; i >= 0; i--) {
			Object item = list.get(i);
			if (item instanceof View) {
				list.remove(i);
				((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
				break;
			}
		}
	}
	
	// 列表置底
	protected void scrollToEnd (ListView lv){	
		if (lv != null) {
			// With an empty adapter, count is 0 and setSelection receives -1.
			int count = lv.getAdapter().getCount();
			lv.setSelection(count - 1);
		}
	}
	
	
	protected String fixTimeDisplay(String date) {
		return ToolUtil.fixTimeDisplay(date);
	}
	
	protected String getCurrentUserId(){
		return mAppPreference.getUserId();
	}
	
	protected boolean isCurrentUser(String id){
		// Compares the stored user id case-insensitively; equalsIgnoreCase returns false for a
		// null id.
		return getCurrentUserId().equalsIgnoreCase(id);
	}
	
	protected String getPassword(){
		return mAppPreference.getPassword();
	}
	
	/**
	 * 按钮点击回调
	 */
	@Override
	public void onClick(View v) {

	}
	
	protected boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable(this);
	}
	
	protected boolean isSDCardAvailable() {
		return StorageUtil.isSDCardAvailable();
	}

	protected void getServerConfigFromServer(){
	}
	
	public String getTID(){
		return BizUtil.getTID(this);
	}
}
