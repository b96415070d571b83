/*
 * Loads key/value settings once from the config.properties asset through a lazily created
 * singleton, then answers reads and in-memory updates from the static Properties.
 * getInstance(Context) must run first, because the no-argument getInstance returns null until
 * then; updateProperties does not write back to the asset.
 */
package com.peldavik.framework.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesConfig {

	private static PropertiesConfig mPropertiesConfig = null;
	private final static String mFilePath = "config.properties";
	private static Properties properties = null;

	/**
	 * 全局属性配置
	 */
	private PropertiesConfig(Context context) {

		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(mFilePath);
			properties = new Properties();
			properties.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static PropertiesConfig getInstance(Context context) {
		// The context is used only on the first call; later calls ignore it.
		if (mPropertiesConfig == null) {
			mPropertiesConfig = new PropertiesConfig(context);
		}
		return mPropertiesConfig;
	}

	public static PropertiesConfig getInstance() {
		return mPropertiesConfig;
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}

	public void updateProperties(String key, String value) {
		properties.setProperty(key, value);
	}

}
