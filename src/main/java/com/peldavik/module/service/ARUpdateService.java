/*
 * Keeps an in-memory list of AR entries for bound clients and refreshes it from the network. On
 * creation a background task rebuilds the list from offline storage. It keeps only stored entries
 * that have not timed out and whose .dat and .xml files exist, and it adds a built-in "default"
 * entry when the stored data lacks one. A connectivity change with a network available, or the
 * update action broadcast, calls arUpdateData. The fetch it starts downloads missing files for new
 * names, appends them, saves the list and broadcasts the additions locally. Every access to the
 * list is synchronized on the list itself.
 */
package com.peldavik.module.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmerex.smartcode.AppConfig;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.NetworkUtil;
import com.peldavik.framework.utils.TimeUtil;
import com.peldavik.module.ar.ARUtil;
import com.peldavik.module.ar.model.ARInfo;
import com.peldavik.module.ar.task.GetARDataTask;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.util.OfflineStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ARUpdateService extends Service {
	private static final String TAG = ARUpdateService.class.getSimpleName();

	/**
	 * Static, so it outlives one service instance in the same process; it is set only after a
	 * successful fetch and cleared by cleanCache.
	 */
	private static Date lastloadDate = null;

	/**
	 * Shared by main-thread callers (binder calls, ARCleanCache) and the AsyncTask background
	 * threads.
	 */
	private ArrayList<ARInfo> mCacheArInfos = new ArrayList<ARInfo>();

	private ARUpdateCtrlBroadCastReceiver arupdateCtrlBroadCastReceiver = new ARUpdateCtrlBroadCastReceiver();

	private ARUpdateServiceBinder arserviceBinder = new ARUpdateServiceBinder();
	
	/**
	 * The yyyy-MM-dd pattern yields the day strings sent as the fetch's date range.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate() {
		super.onCreate();
		// The list is reset here and again in LoadOfflineData, which rebuilds it under its lock.
		mCacheArInfos.clear();
		new LoadOfflineData().execute();

		// 注册网络变化和AR更新广播
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(arupdateCtrlBroadCastReceiver, connectivityFilter);

		IntentFilter updateArFilter = new IntentFilter(
				CoreActivityConst.ACTION_UPDATEAR);
		registerReceiver(arupdateCtrlBroadCastReceiver, updateArFilter);

		LogUtil.d(TAG, "ARUpdateService::onCreate");
	}

	@Override
	public void onDestroy() {
		// One call removes both registrations made in onCreate, since unregistering a receiver
		// drops all of its filters.
		unregisterReceiver(arupdateCtrlBroadCastReceiver);
		super.onDestroy();
	}

	private class ARUpdateCtrlBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (CoreActivityConst.ACTION_UPDATEAR.equals(action)) {
				arUpdateData();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Connectivity broadcasts also arrive when the network is lost; only a usable
				// network starts a fetch.
				if (NetworkUtil.isNetworkAvailable(context)) {
					arUpdateData();
				}
			}
		}
	}

	void arUpdateData() {
		// A failed fetch leaves lastloadDate unchanged, so the next trigger tries again; only a
		// success starts the wait.
		if (lastloadDate == null
				|| TimeUtil.getGapCount(lastloadDate, new Date())>1) {
			if (lastloadDate != null) {
				LogUtil.d(TAG, "AR数据最后更新时间：" + TimeUtil.getTimeStr(lastloadDate));
			} else {
				LogUtil.d(TAG, "AR数据最后更新时间：首次加载");
			}
			new GetNewARData().execute();
		}
	}

	private class GetNewARData extends
			AsyncTask<Void, Void, ArrayList<ARInfo>> {
		@Override
		protected ArrayList<ARInfo> doInBackground(Void... params) {
			ArrayList<ARInfo> newArInfos = new ArrayList<ARInfo>();
			try {
				GetARDataTask task = new GetARDataTask();
				task.sDate = getToday();
				// With AR_expired of 7, bDate is the day seven days before sDate, so the range
				// ends today.
				task.bDate = getTodayOfLastWeek();
				task.doWork();
				if (task.isResultOK() && task.arinfos != null) {
					for (ARInfo arInfo : task.arinfos) {
						// Names become local file names for the downloads below, so a name with a
						// path separator, or one that File.getName would change, is skipped.
						if (!isPlainFileName(arInfo.getName())) {
							LogUtil.e(TAG, "invalid ar name: " + arInfo.getName());
							continue;
						}
						// Names already cached are neither downloaded again nor reported in this
						// run's result.
						if (getARInfoIndex(mCacheArInfos, arInfo.getName())<0) {
							if (!arInfo.isXMLFileExist()) {
								LogUtil.e(TAG, "xml file not exist");
								// The remote URL is gettUrl plus the extension, and the local file
								// is the name plus the same extension, e.g. name "abc" gives
								// "abc.xml".
								ARUtil.downloadBitmapToFile(ARUpdateService.this, arInfo.gettUrl()
										+ ".xml", arInfo.getName() + ".xml");
							}
							if (!arInfo.isDatFileExist()) {
								LogUtil.e(TAG, "dat file not exist");
								ARUtil.downloadBitmapToFile(ARUpdateService.this, arInfo.gettUrl()
										+ ".dat", arInfo.getName() + ".dat");
							}
							// newArInfos holds only this run's additions and is what the broadcast
							// carries.
							newArInfos.add(arInfo);
							synchronized (mCacheArInfos) {
								mCacheArInfos.add(arInfo);
							}
						}
					}
					// Reached only when the task reports success; a failed result or an exception
					// returns null below.
					lastloadDate = new Date();
					return newArInfos;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ARInfo> result) {
			// A null result means the fetch failed; receivers must tell it apart from an empty
			// list. The answer stays in this process: only the app's own receivers get it.
			Intent intent = new Intent(CoreActivityConst.ACTION_RESULT_UPDATEAR);
			intent.putExtra("result", result);
			LocalBroadcastManager.getInstance(ARUpdateService.this).sendBroadcast(intent);
			// The whole cache is saved, including entries loaded from storage, and this happens
			// even when the fetch returned null.
			synchronized (mCacheArInfos) {
				OfflineStorage.saveOfflineData(mCacheArInfos,
						"arinfos");
			}
			super.onPostExecute(result);
		}
	}

	private static boolean isPlainFileName(String name) {
		// "abc" passes; "", "a/b" and "a\b" fail.
		return name != null && name.length() > 0
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	/**
	 * Linear search by exact name, holding the list's lock; returns -1 when absent. Every entry
	 * must have a non-null name.
	 */
	private int getARInfoIndex(ArrayList<ARInfo> list, String arinfoName) {
		synchronized (list) {
			int index = 0;
			for (ARInfo arinfo : list) {
				if (arinfo.getName().equals(arinfoName)) {
					return index;
				}
				index++;
			}
			return -1;
		}
	}

	private class LoadOfflineData extends
			AsyncTask<Void, Void, ArrayList<ARInfo>> {
		@Override
		protected ArrayList<ARInfo> doInBackground(Void... params) {
			// The list is rebuilt under its lock, so clients never see it half built.
			synchronized (mCacheArInfos) {
				try {
					mCacheArInfos.clear();
					ARInfo defaultArInfo = new ARInfo();
					defaultArInfo.setName("default");
					defaultArInfo.setvUrl("default.mp4");
					// Marked as an asset so ARCleanCache keeps it.
					defaultArInfo.setAssets(true);
				
					ArrayList<ARInfo> storedArInfos = OfflineStorage
							.readOfflineData(null, "arinfos");
					// If the stored list already has a "default" entry, no fresh one is added, and
					// the stored one goes through the same filter as the rest.
					if (storedArInfos == null
							|| getARInfoIndex(storedArInfos, defaultArInfo.getName()) < 0) {
						mCacheArInfos.add(defaultArInfo);
					}
					if (storedArInfos != null) {
						for (ARInfo arInfo : storedArInfos) {
							if (!arInfo.isTimeOut() && arInfo.isDatFileExist() && arInfo.isXMLFileExist()) {
								mCacheArInfos.add(arInfo);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returns the shared list itself; onPostExecute does nothing with it.
			return mCacheArInfos;
		}

		@Override
		protected void onPostExecute(ArrayList<ARInfo> result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 清除所有非内置的AR缓存数据
	 * 
	 */
	public void ARCleanCache() {
		synchronized (mCacheArInfos) {
			// Walks backwards so each removal leaves the indices still to visit unchanged; the
			// loop stops before index 0, the slot LoadOfflineData fills first.
			for (int i = mCacheArInfos.size() - 1; i > 0; i--) {
				ARInfo arInfo = mCacheArInfos.get(i);
				if (!arInfo.isAssets()) {
					mCacheArInfos.remove(i);
				}
			}
		}
		OfflineStorage.clearCache(null);
	}
	
	private String getToday(){
		return mDateFormat.format(new Date());
	}
	
	private String getTodayOfLastWeek(){
		Calendar c = Calendar.getInstance();   
		c.setTime(new Date());
		// AR_expired is counted in days back from now.
		c.add(Calendar.DAY_OF_MONTH, -AppConfig.AR_expired);
		return mDateFormat.format(c.getTime());   
    }

	// /////////////////////////////////////////////////////////////////////////
	// Binder接口
	// /////////////////////////////////////////////////////////////////////////
	public class ARUpdateServiceBinder extends Binder implements IARUpdateService {

		/**
		 * A copy taken under the list's lock, so a fetch or load running meanwhile does not change
		 * it under the client.
		 */
		@Override
		public ArrayList<ARInfo> getARCache() {
			synchronized (mCacheArInfos) {
				return new ArrayList<ARInfo>(mCacheArInfos);
			}
		}

		@Override
		public void updateARData() {
			arUpdateData();
		}

		@Override
		public void cleanCache() {
			ARCleanCache();
			// With no last load date, the next arUpdateData call fetches at once.
			lastloadDate = null;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return arserviceBinder;
	}
}
