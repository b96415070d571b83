/*
 * Holds app-wide settings as static fields; all but UPDATE_SAVENAME can be reassigned, and
 * MyProvider.onCreate replaces AUTHORITIES with the authority read from the package.
 */
package com.zenmerex.smartcode;

import com.peldavik.framework.config.FrameworkConfiguration;

/**
 * 配置信息
 */
public class AppConfig {
	public static final String UPDATE_SAVENAME = "";
	/**
	 * Tracks BuildConfig.DEBUG at class load.
	 */
	public static boolean ENABLE_LOG = BuildConfig.DEBUG;
	public static boolean SOFTWARE_UPDATE = true;
	public static boolean ENABLE_UPDATE_USER_LOCATION_LAT_LON = false;
	public static String VERSION = ""; 
	public static String CHANNEL = "";
	public static String BASE_SERVERURL = FrameworkConfiguration.getScheme() + "";
	public static int AR_expired = 7;
	public static String AUTHORITIES = "com.zenmerex.smartcode.provider";
	public static String SMS_PHONE = "";
	public static String SMS_TEXT_PREFIX = "";
}
