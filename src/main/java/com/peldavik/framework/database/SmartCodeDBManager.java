/*
 * Reads and writes two tables, scan history and favorites, through the ContentResolver of the
 * context given at construction, addressing each by its URI from MyProviderMetaData. Inserts store
 * the format as an enum ordinal string and stamp the current time. List reads return at most 50
 * rows, highest id first. Deletes either match a where clause or clear a table, and isFavorite
 * returns the first matching id or -1. Each method fetches the resolver anew and logs, instead of
 * throwing, when it is null; the context is the only state the methods share.
 */
package com.peldavik.framework.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmerex.smartcode.SMCodeTYPE;
import com.peldavik.framework.database.MyProviderMetaData.FavoriteColumns;
import com.peldavik.framework.database.MyProviderMetaData.SmartCodeColumns;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.TimeUtil;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.model.ScanRecord;

import java.util.ArrayList;
import java.util.List;

public class SmartCodeDBManager {
	/**
	 * Must be non-null, since every method calls getContentResolver on it before anything else.
	 */
	private Context mContext;
	private static final String TAG = SmartCodeDBManager.class.getSimpleName();

	public SmartCodeDBManager(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * 插入SmartCode数据
	 *
	 */
	public void insertSmartCode(ScanRecord record) {
		// get ContentResolver object
		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			ContentValues values = new ContentValues();
			// The format is stored as its enum ordinal in text, so the third constant is stored as
			// "2"; reordering the enum's constants changes the meaning of rows already saved.
			values.put(SmartCodeColumns.DATABASE_QR_FORMAT, String.valueOf(record.getQr_format().ordinal()));
			values.put(SmartCodeColumns.DATABASE_QR_CODE, record.getQr_code());
			values.put(SmartCodeColumns.DATABASE_QR_SM_Title, record.getSm_title());
			values.put(SmartCodeColumns.DATABASE_QR_SM_URL, record.getSm_url());
			values.put(SmartCodeColumns.DATABASE_QR_SM_THUMB, record.getSm_thumb());
			// The scan time is taken at insert from TimeUtil, not from the record.
			values.put(SmartCodeColumns.DATABASE_QR_SCANED_AT, TimeUtil.getNowTime());
			values.put(SmartCodeColumns.DATABASE_QR_TAG, record.getQr_tag());

			// Save info in database
			resolver.insert(MyProviderMetaData.CONTENT_URI_SMARTCODE, values);
			LogUtil.log(TAG, "insert Smart code table ");
		} else {
			LogUtil.log(TAG, "resolver is null");
		}
	}
	
	/**
	 * 指定条件 删除SmartCode数据 
	 * @param maxId 删除id小于此值的数据
	 */
	public void deleteSmartCodeDataByMaxId(Long maxId) {
		// 获取ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();

		if (resolver != null) {
			// Strictly less than: maxId 51 removes ids 1 to 50 and keeps 51 and above.
			int result = resolver.delete(MyProviderMetaData.CONTENT_URI_SMARTCODE,
					MyProviderMetaData.SmartCodeColumns.DATABASE_ID + "<?",
					new String[] { String.valueOf(maxId)});
			LogUtil.log(TAG, "delete smartcode ,The number of rows deleted = " + result);
		}else{
			LogUtil.log(TAG, "resolver is null");
		}
	}
	
	/**
	 * 删除 所有 SmartCode数据 
	 */
	public void deleteSmartCodeData() {
		// 获取ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();

		if (resolver != null) {
			// A null selection removes every row of the scan table.
			int result = resolver.delete(MyProviderMetaData.CONTENT_URI_SMARTCODE,null, null);
			LogUtil.log(TAG, "delete smartcode data ,The number of rows deleted = " + result);
		}else{
			LogUtil.log(TAG, "resolver is null");
		}
	}
	
	/**
	 * Returns a new list, which is empty when nothing matches or the resolver is null. Unlike
	 * favorites, these records get no id.
	 */
	public List<ScanRecord> getScanRecordList() {
		List<ScanRecord> scanRecordList = new ArrayList<ScanRecord>();

		// Get ContentResolver object
		ContentResolver resolver =mContext.getContentResolver();

		if (resolver != null) {
			// 获取数据库游标Cursor
			Cursor cursor = resolver.query(
					MyProviderMetaData.CONTENT_URI_SMARTCODE, null, null,
					null, MyProviderMetaData.SORT_ORDER_DESC);
			// 如果游标Cursor有数据
			if (cursor.moveToFirst()) {

				// 获取列名对应的位置
				int qrFormatIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_FORMAT);
				int qrCodeIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_CODE);
				int smTitleIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_SM_Title);
				int smUrlIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_SM_URL);
				int smThumbIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_SM_THUMB);
				int qrScanedAtIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_SCANED_AT);
				int qrTagIndex = cursor
						.getColumnIndex(SmartCodeColumns.DATABASE_QR_TAG);

				// count is checked before it is incremented, so at most 50 records are read, newest
				// first.
				int count = 0;
				// A do-while fits because moveToFirst has already succeeded; moveToNext returning
				// false after the last row ends the loop.
				do {
					// 达到上限后 无论查询到什么数据，都停止读取本地数据工作,表明本地数据已经达到上限50条
					if (count >= 50) {
						break;
					}
					count++;

					ScanRecord scanRecord = new ScanRecord();
					// Gets back the ordinal string written by insertSmartCode, not an enum value.
					scanRecord.setQr_format(cursor.getString(qrFormatIndex));
					scanRecord.setQr_code(cursor.getString(qrCodeIndex));
					scanRecord.setSm_title(cursor.getString(smTitleIndex));
					scanRecord.setSm_url(cursor.getString(smUrlIndex));
					scanRecord.setSm_thumb(cursor.getString(smThumbIndex));
					scanRecord
							.setQr_scaned_at(cursor.getString(qrScanedAtIndex));
					scanRecord.setQr_tag(cursor.getString(qrTagIndex));

					scanRecordList.add(scanRecord);
				} while (cursor.moveToNext());
			}
			// 判断当前cursor是否close
			if (!cursor.isClosed()) {
				cursor.close();
			}
			LogUtil.log(TAG,
					"the number of all sina weibo buzzs is "
							+ scanRecordList.size());
		} else {
			LogUtil.log(TAG, "resolver is null");
		}

		// Never null, so callers can iterate without a check.
		return scanRecordList;
	}
	
	/**
	 * 插入favorite数据
	 *
	 */
	public void insertFavorite(FavoriteRecord record) {
		// get ContentResolver object
		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			ContentValues values = new ContentValues();
			// Uses the same ordinal encoding as the scan table, so a format read from either table
			// means the same thing.
			values.put(FavoriteColumns.DATABASE_QR_FORMAT, String.valueOf(record.getQr_format().ordinal()));
			values.put(FavoriteColumns.DATABASE_QR_CODE, record.getQr_code());
			values.put(FavoriteColumns.DATABASE_QR_SM_Title, record.getSm_title());
			values.put(FavoriteColumns.DATABASE_QR_SM_URL, record.getSm_url());
			values.put(FavoriteColumns.DATABASE_QR_SM_THUMB, record.getSm_thumb());
			// As with scans, the saved time is the moment of insertion.
			values.put(FavoriteColumns.DATABASE_QR_SCANED_AT, TimeUtil.getNowTime());
			values.put(FavoriteColumns.DATABASE_QR_TAG, record.getQr_tag());

			// Save info in database
			resolver.insert(MyProviderMetaData.CONTENT_URI_FAVORITE, values);
			LogUtil.log(TAG, "insert Smart code table ");
		} else {
			LogUtil.log(TAG, "resolver is null");
		}
	}
	
	/**
	 * check is already in favorite database and return an id
	 * 
	 * @return id of database,Not in favorite database return "-1"
	 */
	public long isFavorite(SMCodeTYPE smCodeType, String code) {
		// -1 stays the result when no row matches or the resolver is null.
		long id = -1;
		String columnName = "";
		String where = "";
		// A WEBPAGE is looked up by its URL, every other type by its code.
		if(smCodeType != SMCodeTYPE.WEBPAGE){
			where = FavoriteColumns.DATABASE_QR_CODE + "=?";
		}
		// The two conditions are complementary, so where is always set one way; a null smCodeType
		// takes the code-column branch.
		if(smCodeType == SMCodeTYPE.WEBPAGE){
			where = FavoriteColumns.DATABASE_QR_SM_URL + "=?";
		}
		
		// Get ContentResolver object
		ContentResolver resolver = mContext.getContentResolver();
		if (resolver != null) {
			// 获取数据库游标Cursor
			Cursor cursor = resolver.query(
					MyProviderMetaData.CONTENT_URI_FAVORITE, null, where,
					new String[] { code }, null);

			// 如果游标Cursor有数据,在收藏中取得ID
			if (cursor.moveToFirst()) {
				// Only the first matching row's id is read; no sort order is given, so with
				// duplicates which id comes back depends on the provider's default order.
				columnName = FavoriteColumns.DATABASE_ID;
				id = cursor.getLong(cursor.getColumnIndex(columnName));
			}

			// 判断当前cursor是否close
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return id;
	}
	
	/**
	 * GET All FAVORITE数据
	 */
	public List<FavoriteRecord> getFavoriteRecordList() {
		// Follows the same empty-list, 50-row and id-descending rules as getScanRecordList.
		List<FavoriteRecord> favoriteRecordList = new ArrayList<FavoriteRecord>();

		// Get ContentResolver object
		ContentResolver resolver =mContext.getContentResolver();

		if (resolver != null) {
			// 获取数据库游标Cursor
			Cursor cursor = resolver.query(
					MyProviderMetaData.CONTENT_URI_FAVORITE, null, null,
					null, MyProviderMetaData.SORT_ORDER_DESC);
			// 如果游标Cursor有数据
			if (cursor.moveToFirst()) {

				// 获取列名对应的位置
				int idIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_ID);
				int qrFormatIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_FORMAT);
				int qrCodeIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_CODE);
				int smTitleIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_SM_Title);
				int smUrlIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_SM_URL);
				int smThumbIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_SM_THUMB);
				int qrScanedAtIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_SCANED_AT);
				int qrTagIndex = cursor
						.getColumnIndex(FavoriteColumns.DATABASE_QR_TAG);

				// Same cap as the scan list: at most 50 favorites, newest id first.
				int count = 0;
				do {
					// 达到上限后 无论查询到什么数据，都停止读取本地数据工作,表明本地数据已经达到上限50条
					if (count >= 50) {
						break;
					}
					count++;

					FavoriteRecord favoriteRecord = new FavoriteRecord();
					// Favorites carry their row id, which is the value deleteFavoriteById expects.
					favoriteRecord.setId(cursor.getLong(idIndex));
					favoriteRecord.setQr_format(cursor.getString(qrFormatIndex));
					favoriteRecord.setQr_code(cursor.getString(qrCodeIndex));
					favoriteRecord.setSm_title(cursor.getString(smTitleIndex));
					favoriteRecord.setSm_url(cursor.getString(smUrlIndex));
					favoriteRecord.setSm_thumb(cursor.getString(smThumbIndex));
					favoriteRecord
							.setQr_scaned_at(cursor.getString(qrScanedAtIndex));
					favoriteRecord.setQr_tag(cursor.getString(qrTagIndex));

					favoriteRecordList.add(favoriteRecord);
				} while (cursor.moveToNext());
			}
			// 判断当前cursor是否close
			if (!cursor.isClosed()) {
				cursor.close();
			}
			LogUtil.log(TAG,
					"the number of all sina weibo buzzs is "
							+ favoriteRecordList.size());
		} else {
			LogUtil.log(TAG, "resolver is null");
		}

		return favoriteRecordList;
	}

	/**
	 * 删除FAVORITE 所有 SmartCode数据 
	 */
	public void deleteFavorite() {
		// 获取ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();

		if (resolver != null) {
			// A null selection clears the whole favorite table.
			int result = resolver.delete(MyProviderMetaData.CONTENT_URI_FAVORITE,null, null);
			LogUtil.log(TAG, "delete smartcode data ,The number of rows deleted = " + result);
		}else{
			LogUtil.log(TAG, "resolver is null");
		}
	}
	
	/**
	 * 删除指定ID FAVORITE数据 
	 */
	public void deleteFavoriteById(Long id) {
		// 获取ContentResolver对象
		ContentResolver resolver = mContext.getContentResolver();

		if (resolver != null) {
			// Exact match: id 7 removes only row 7, and an absent id removes nothing; the logged
			// result is 0 in that case.
			int result = resolver.delete(MyProviderMetaData.CONTENT_URI_FAVORITE,
					MyProviderMetaData.FavoriteColumns.DATABASE_ID+ "=?",
					new String[] { String.valueOf(id)});
			LogUtil.log(TAG, "delete smartcode ,The number of rows deleted = " + result);
		}else{
			LogUtil.log(TAG, "resolver is null");
		}
	}
}
