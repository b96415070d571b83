/*
 * Collects the content URIs, table names, sort clauses and column names that SmartCodeDBManager
 * passes to its ContentResolver calls. Both data URIs extend one base URI built from
 * AppConfig.AUTHORITIES. The two nested column classes give the scan table and the favorite table
 * the same column keys, so one record layout serves both.
 */
package com.peldavik.framework.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.zenmerex.smartcode.AppConfig;

/**
 * ContentProvider的元数据
 * 
 */
public class MyProviderMetaData {
    /*
     * “content://”是scheme，这个也是画龙点睛的东西，这个表明是个content
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConfig.AUTHORITIES);

    public static final String PATH_SMARTCODE="smartcode";
    public static final Uri CONTENT_URI_SMARTCODE = Uri.parse(CONTENT_URI + "/" +PATH_SMARTCODE);
    public static final String SMARTCODE_TABLE="smartcode_table";
    
    public static final String PATH_FAVORITE="favorite";
    public static final Uri CONTENT_URI_FAVORITE = Uri.parse(CONTENT_URI + "/" +PATH_FAVORITE);
    public static final String SMARTCODE_FAVORITE="smartcode_favorite";
    
    public static final int URI_MATCH_SMARTCODE_ID = 5;
    public static final int URI_MATCH_FAVORITE_ID = 6;
    
    /**
     * Raw ORDER BY clauses on the "id" column; both list reads in SmartCodeDBManager use the DESC
     * form.
     */
    public static final String SORT_ORDER_DESC = "id DESC";
    public static final String SORT_ORDER_ASC = "id ASC";
    
    
	/**
	 * Only this class declares qr_isFavorite; SmartCodeDBManager neither writes nor reads it.
	 */
	public static class SmartCodeColumns implements BaseColumns {
		
        /**
         * Declared in addition to BaseColumns._ID ("_id"); every selection and sort clause shown
         * here uses "id".
         */
        public static final String DATABASE_ID = "id";		
		public static final String DATABASE_QR_FORMAT = "qr_format";
		public static final String DATABASE_QR_CODE = "qr_code";		
		public static final String DATABASE_QR_SM_Title = "sm_title";
		public static final String DATABASE_QR_SM_URL = "sm_url";
	    public static final String DATABASE_QR_SM_THUMB = "sm_thumb";
	    public static final String DATABASE_QR_SCANED_AT = "qr_scaned_at";
	    public static final String DATABASE_QR_TAG = "qr_tag";
	    public static final String DATABASE_QR_FAVORITE = "qr_isFavorite";

	}
	
	public static class FavoriteColumns implements BaseColumns {
		
        public static final String DATABASE_ID = "id";		
		public static final String DATABASE_QR_FORMAT = "qr_format";
		public static final String DATABASE_QR_CODE = "qr_code";		
		public static final String DATABASE_QR_SM_Title = "sm_title";
		public static final String DATABASE_QR_SM_URL = "sm_url";
	    public static final String DATABASE_QR_SM_THUMB = "sm_thumb";
	    public static final String DATABASE_QR_SCANED_AT = "qr_scaned_at";
	    public static final String DATABASE_QR_TAG = "qr_tag";
	}

}
