/*
 * Exposes a SQLite database, smartcode.db, through a ContentProvider whose two URI paths map to
 * two tables with the same columns. onCreate must run first: it reads the authority, builds the
 * shared static UriMatcher and creates the static DatabaseHelper that every other method uses.
 * Insert, update and delete pick the table from the match result, then notify observers of the
 * affected URI; query also lets the caller embed a group-by clause in the selection.
 */
package com.zenmerex.smartcode;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.peldavik.framework.database.MyProviderMetaData;
import com.peldavik.framework.utils.LogUtil;

public class MyProvider extends ContentProvider {
    private static final String TAG = MyProvider.class.getSimpleName();
    /**
     * Version stored in the database file; see onUpgrade for what a change does.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "smartcode.db";
    /**
     * Static, so all instances and getDatabaseHelper share it; it stays null until onCreate runs.
     */
    private static DatabaseHelper mDatabaseHelper= null;
    private static UriMatcher sUriMatcher  = null;

    /**
     * Gives other code the same helper, and so the same open database, outside the resolver.
     */
    public static DatabaseHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Opening the writable database here may trigger the helper's onCreate or onUpgrade on
        // first use.
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // Unmatched URIs throw before anything is deleted.
        if (UriMatcher.NO_MATCH == match) {
            throw new IllegalArgumentException("Unknown URL");
        }

        int count = 0;
        switch (match) {
        	case MyProviderMetaData.URI_MATCH_SMARTCODE_ID: {
        		LogUtil.log(TAG, "Delete from the smartcode Table.");
        		// where and whereArgs pass straight to SQLiteDatabase.delete, so a null where
        		// removes every row of the table.
        		count= db.delete(MyProviderMetaData.SMARTCODE_TABLE, where, whereArgs);
        		break;
        	}
        	case MyProviderMetaData.URI_MATCH_FAVORITE_ID:{
        		LogUtil.log(TAG, "Delete from the favorite Table.");
        		count= db.delete(MyProviderMetaData.SMARTCODE_FAVORITE, where, whereArgs);
        		break;
        	}
            default: {
                throw new IllegalArgumentException("Unknown URL");
            }
        }
        // Observers of the request URI are notified even when no row was removed.
        if (null!= uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            throw new IllegalArgumentException("Unknown URL");
        }
         return count;

    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            default: {
                return null;
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	LogUtil.log(TAG, "insert,uri="+uri);
        // Starts as the request URI, so when db.insert returns -1 the caller gets the request URI
        // back and observers are still notified. Example: a favorite insert given row id 5 returns
        // CONTENT_URI_FAVORITE with 5 appended.
        Uri notifyUri = uri;
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        final int match = sUriMatcher.match(uri);
        if (UriMatcher.NO_MATCH == match) {
            throw new IllegalArgumentException("Unknown URL");
        }

        switch (match) {
        	case MyProviderMetaData.URI_MATCH_SMARTCODE_ID:{
        		LogUtil.log(TAG, "Insert into the smarttable Table.");
        		long rowId = db.insert(MyProviderMetaData.SMARTCODE_TABLE, null, values);
                if (rowId > 0) {
                    notifyUri = ContentUris.withAppendedId(MyProviderMetaData.CONTENT_URI_SMARTCODE, rowId);
                }
                break;
        	}
        	case MyProviderMetaData.URI_MATCH_FAVORITE_ID:{
        		LogUtil.log(TAG, "Insert into the favorite Table.");
        		long rowId = db.insert(MyProviderMetaData.SMARTCODE_FAVORITE, null, values);
                if (rowId > 0) {
                    notifyUri = ContentUris.withAppendedId(MyProviderMetaData.CONTENT_URI_FAVORITE, rowId);
                }
                break;
        	}
            default: {
                throw new IllegalArgumentException("Unknown URL");
            }
        }

        if (null != notifyUri) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        } else {
        	throw new IllegalArgumentException("Unknown URL");
        	
        }

        return notifyUri;
    }

    @Override
    public boolean onCreate() {
    	
    	//获取MANIFEST 中 provider的info
    	String packageName = MyProvider.class.getPackage().getName();
    	PackageInfo info=null;
		String authority = null;
		try {
			info = getContext().getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_PROVIDERS);
			// The authority is taken from the first provider the package declares, then shared
			// through AppConfig.AUTHORITIES; if the lookup throws, authority stays null and
			// AppConfig keeps its default.
			authority = info.providers[0].authority;
			AppConfig.AUTHORITIES = authority;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

      // Only the two table paths are registered; any other URI yields NO_MATCH in the methods
      // below.
      sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      sUriMatcher.addURI(authority, MyProviderMetaData.PATH_SMARTCODE, MyProviderMetaData.URI_MATCH_SMARTCODE_ID);
      sUriMatcher.addURI(authority, MyProviderMetaData.PATH_FAVORITE, MyProviderMetaData.URI_MATCH_FAVORITE_ID);
        
      LogUtil.log(TAG, "onCreate");
      // Constructing the helper opens nothing; the file is created or upgraded on the first
      // getReadableDatabase or getWritableDatabase call.
      mDatabaseHelper = new DatabaseHelper(getContext());
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
    	LogUtil.log(TAG, "query,uri="+uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        int match = sUriMatcher.match(uri);
        if (UriMatcher.NO_MATCH == match) {
            throw new IllegalArgumentException("Unknown URL");
        }
        switch (match) {
            case MyProviderMetaData.URI_MATCH_SMARTCODE_ID:{
            	LogUtil.log(TAG, "query table:smartcode_table");
            	 qb.setTables(MyProviderMetaData.SMARTCODE_TABLE);
            	break;
            }
            case MyProviderMetaData.URI_MATCH_FAVORITE_ID: {
            	LogUtil.log(TAG, "query table:smartcode_favorite");
            	qb.setTables(MyProviderMetaData.SMARTCODE_FAVORITE);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unknown URL");
            }
        }
        // Stays null unless the selection carries the " GROUPBY " marker, so normal queries are
        // ungrouped.
        String strGroupBy=null;
        //要求sql帮忙解析 groupby
        if (!TextUtils.isEmpty(selection) && selection.contains(" GROUPBY ")) {
        	String parts[] = selection.split(" GROUPBY ");
        	if("".equals(parts[0])){
        		selection = null;//如果selection为空，groupby无效，所以直接去掉select,只取group
        	}else{
        		selection = parts[0];//如果selection不为空，前面的为sql的where,后面的为groupby
        	}
        	
        	strGroupBy = parts[1];
        }
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        // HAVING is always null, and selectionArgs bind only placeholders left in the where part.
        return qb.query(db, projection, selection, selectionArgs, strGroupBy, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        if (UriMatcher.NO_MATCH == match) {
            throw new IllegalArgumentException("Unknown URL");
        }

        int count = 0;
        
        switch (match) {
        	case MyProviderMetaData.URI_MATCH_SMARTCODE_ID: {
        		LogUtil.log(TAG, "Update the smartcode Table.");
        		// A null where updates every row in the chosen table.
        		count= db.update(MyProviderMetaData.SMARTCODE_TABLE, values, where,
                        whereArgs);
        		break;
        	}
        	case MyProviderMetaData.URI_MATCH_FAVORITE_ID: {
        		LogUtil.log(TAG, "Update the fororite Table.");
        		count= db.update(MyProviderMetaData.SMARTCODE_FAVORITE, values, where,
                        whereArgs);
        		break;
        	}
            default: {
            	throw new IllegalArgumentException("Unknown URL");
            }
        }

        // As in delete, observers are notified whatever the updated count.
        if (null!= uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            throw new IllegalArgumentException("Unknown URL"); 
        }
       
        return count;
    }
    /**
     * Creates and rebuilds the schema; the table names written here must equal
     * MyProviderMetaData.SMARTCODE_TABLE and SMARTCODE_FAVORITE, which the provider methods use.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
    	
    	private static final String TAG = DatabaseHelper.class.getSimpleName();

        public DatabaseHelper(Context context) {
            // Raising DATABASE_VERSION above the stored version makes the next open call
            // onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            LogUtil.log(TAG, "DatabaseHelper(Context context)");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	LogUtil.log(TAG, "onCreate(SQLiteDatabase db)");
            StringBuilder sql = new StringBuilder();
            // Both tables get the same layout: an integer primary key named by the metadata id
            // constant followed by seven text columns.
            sql.append("CREATE TABLE ").append("smartcode_table").append(" (")
                    .append(MyProviderMetaData.SmartCodeColumns.DATABASE_ID).append(" INTEGER PRIMARY KEY,")
                    .append("qr_format").append(" TEXT,")
                    .append("qr_code").append(" TEXT,")
                    .append("sm_url").append(" TEXT,")
                    .append("sm_title").append(" TEXT,")
                    .append("sm_thumb").append(" TEXT,")
                    .append("qr_scaned_at").append(" TEXT,")
                    .append("qr_tag").append(" TEXT")
                    .append(");");
            db.execSQL(sql.toString());
            
            StringBuilder sql_fav = new StringBuilder();
            sql_fav.append("CREATE TABLE ").append("smartcode_favorite").append(" (")
                    .append(MyProviderMetaData.FavoriteColumns.DATABASE_ID).append(" INTEGER PRIMARY KEY,")
                    .append("qr_format").append(" TEXT,")
                    .append("qr_code").append(" TEXT,")
                    .append("sm_url").append(" TEXT,")
                    .append("sm_title").append(" TEXT,")
                    .append("sm_thumb").append(" TEXT,")
                    .append("qr_scaned_at").append(" TEXT,")
                    .append("qr_tag").append(" TEXT")
                    .append(");");
            db.execSQL(sql_fav.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	LogUtil.log(TAG, "onUpgrade,oldVersion="+oldVersion+",newVersion="+newVersion);
            // Upgrading from any older version drops both tables and recreates them empty, so
            // every stored row is lost; a database at version 1 opened with version 2 ends with no
            // records.
            db.execSQL("DROP TABLE IF EXISTS smartcode_table");
            db.execSQL("DROP TABLE IF EXISTS smartcode_favorite");
            onCreate(db);
        }
    }
}
