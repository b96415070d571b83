/*
 * Reports whether external storage is usable by comparing the platform's external storage state
 * string with the mounted constant.
 */
package com.peldavik.framework.utils;

import android.os.Environment;

/**
 * 
  * 对SD卡的一些常用操作
 */
public class StorageUtil {
	
	/**
	 * 判断SD卡是否存在
	 * @return
	 */
	public static boolean isSDCardAvailable(){
		
	    String state = Environment.getExternalStorageState();
	 
	    // Any other state, including a read-only mount, makes the method return false.
	    if (state.equals(Environment.MEDIA_MOUNTED))
	    	return true;
	    else
	    	return false;

	    
	}
}
