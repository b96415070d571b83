/*
 * Holds one started-and-bound connection to ARUpdateService behind a singleton. initialize must
 * run first: it builds the intent that the start, bind and stop methods all use, then starts the
 * service through the application context and binds with auto-create. The binder appears in the
 * static mARUpdateService only once onServiceConnected runs, so it is null before that and after a
 * disconnect or stopService.
 */
package com.peldavik.module.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.peldavik.framework.utils.LogUtil;

public class ARUpdateServiceManager {

	private final static String TAG = ARUpdateServiceManager.class.getSimpleName();

	/**
	 * service实例
	 */
	public static IARUpdateService mARUpdateService = null;

	private static ARUpdateServiceManager mARUpdateServiceManager = null;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static ARUpdateServiceManager getInstance() {
		if (mARUpdateServiceManager == null) {
			mARUpdateServiceManager = new ARUpdateServiceManager();
		}
		return mARUpdateServiceManager;
	}

	/**
	 * 是否绑定
	 */
	private boolean mServiceBound = false;

	/**
	 * 服务意图
	 */
	private Intent serviceIntent = null;

	public void initialize(Context context) {
		serviceIntent = new Intent(context, ARUpdateService.class);
		startService(context);
		bindARService(context);
	}

	/**
	 * Takes a Context, so it overloads rather than overrides Object.finalize and runs only when
	 * called.
	 */
	public void finalize(Context context) {
		stopService(context);
	}

	/**
	 * 服务连接
	 */
	private ServiceConnection mARUServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mARUpdateService = (IARUpdateService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mARUpdateService = null;
		}
	};

	/**
	 * 解绑AR更新服务
	 */
	public void unBindARService(Context context) {
		try {
			// The flag keeps a second unbind from reaching unbindService for a connection no
			// longer bound.
			if (mServiceBound) {
				context.unbindService(mARUServiceConnection);
				mServiceBound = false;
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex.getMessage());
		}
	}

	/**
	 * 绑定AR更新服务
	 */
	public void bindARService(Context context) {
		if (!mServiceBound) {
			context.bindService(serviceIntent, mARUServiceConnection,
					Context.BIND_AUTO_CREATE);
			mServiceBound = true;
		}
	}

	/**
	 * 启动AR更新服务
	 */
	public void startService(Context context) {
		// startService：用于启动一个服务
		// bindService：用于绑定到一个服务
		context.getApplicationContext().startService(serviceIntent);
	}

	/**
	 * 停止AR更新服务
	 */
	public void stopService(Context context) {
		// Does nothing until the binder has arrived, because it checks mARUpdateService rather
		// than the bound flag.
		if (mARUpdateService != null) {
			context.stopService(serviceIntent);
			mARUpdateService = null;
		}
	}
}
