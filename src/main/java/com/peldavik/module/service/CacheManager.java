package com.peldavik.module.service;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldavik.module.core.util.OfflineStorage;

/**
 * Clears the app's caches: the offline lists and the image loader's memory and disc caches.
 */
public class CacheManager {
	public static CacheManager instance;

	public static void init() {
		if (instance == null)
			instance = new CacheManager();
	}

	public void clearCache() {
		OfflineStorage.clearCache(null);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}
}
