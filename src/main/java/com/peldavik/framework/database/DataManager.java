/*
 * Lazily creates one process-wide DataManager and, through it, one shared SmartCodeDBManager built
 * on the context kept from the first call.
 */
package com.peldavik.framework.database;

import android.content.Context;

public class DataManager {
	
	private static DataManager mInstance;
    /**
     * Static, and written only when the constructor gets a non-null context.
     */
    private static Context mContext = null;
    
    private SmartCodeDBManager mSmartCodeDBManager;
		
	private DataManager(Context context) {
        if(context != null){
        	mContext = context;
        }
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static DataManager getInstance(Context context) {
		if (mInstance == null) {
            mInstance = new DataManager(context);
        }
        return mInstance;
	}
	
	public SmartCodeDBManager getSmartCodeDBManager() {
		if(mSmartCodeDBManager == null){
			mSmartCodeDBManager = new SmartCodeDBManager(mContext);
		}
		return mSmartCodeDBManager;
	}
	
}
