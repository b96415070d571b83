package com.peldavik.module.core.util;

import android.content.Context;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.MD5;
import com.zenmerex.smartcode.ePortalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 离线数据存储
 * Keeps serializable objects (lists, strings, beans) between runs, one file per key in the
 * "offline" directory of the app's files. A key maps to the MD5 of its text as file name, so any
 * key is allowed. Saving under a key replaces what was stored there. Failures are only logged:
 * a save that fails leaves nothing readable and a read that fails gives null.
 */
public class OfflineStorage {

	public static final String TAG = OfflineStorage.class.getSimpleName();
	private static final String OFFLINE_DIR = "offline";

	/**
	 * 保存列表数据
	 */
	public static void saveOfflineData(ArrayList<?> list, String key) {
		save(null, list, key);
	}

	/**
	 * 读取列表数据
	 * The list stored under key, or null when there is none. The context may be null, then the
	 * application context is used. The raw type lets callers both assign the result to and cast
	 * it to a list of their element type.
	 */
	@SuppressWarnings("rawtypes")
	public static ArrayList readOfflineData(Context context, String key) {
		Object data = read(context, key);
		if (data instanceof ArrayList) {
			return (ArrayList) data;
		}
		return null;
	}

	/**
	 * 保存单个对象，对象需实现Serializable
	 */
	public static void saveSimpleOfflineData(Object data, String key) {
		save(null, data, key);
	}

	/**
	 * 读取单个对象，不存在时返回null
	 */
	public static Object readSimpleOfflineData(String key) {
		return read(null, key);
	}

	/**
	 * 清除所有离线数据
	 * Deletes every stored key; nothing else in the app's directories is touched. The context
	 * may be null.
	 */
	public static synchronized void clearCache(Context context) {
		File[] files = getDir(context).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}

	private static synchronized void save(Context context, Object data, String key) {
		File dir = getDir(context);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = getFile(context, key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(data);
		} catch (Exception e) {
			LogUtil.e(TAG, "save " + key + " failed: " + e);
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "close failed: " + e);
				}
			}
		}
	}

	private static synchronized Object read(Context context, String key) {
		File file = getFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			LogUtil.e(TAG, "read " + key + " failed: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "close failed: " + e);
				}
			}
		}
		return null;
	}

	private static File getDir(Context context) {
		if (context == null) {
			context = ePortalApplication.getContext();
		}
		return new File(context.getFilesDir(), OFFLINE_DIR);
	}

	private static File getFile(Context context, String key) {
		return new File(getDir(context), MD5.getMD5(key));
	}
}
