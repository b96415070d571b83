/*
 * Represents one scan history entry, holding the barcode contents and format plus any linked
 * title, link and thumbnail. Entries are stored and read through the SmartCodeDBManager obtained
 * from DataManager with the application context. getSMCodeType classifies an entry from its
 * fields, and getSMCodeTypeName maps that class to a display label.
 */
package com.peldavik.module.core.model;

import com.zenmerex.smartcode.SMCodeTYPE;
import com.zenmerex.smartcode.ePortalApplication;
import com.google.zxing.BarcodeFormat;
import com.peldavik.framework.database.DataManager;
import com.peldavik.framework.database.SmartCodeDBManager;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.framework.utils.ToolUtil;

import java.io.Serializable;
import java.util.List;

public class ScanRecord implements Serializable {
	private static final long serialVersionUID = 1167258837921712311L;
	private String qr_format = "";
	private String qr_code = "";
	private String sm_url = "";
	private String sm_title = "";
	private String sm_thumb = "";
	private String qr_scaned_at = "";
	private String qr_tag = "";
    private boolean qr_isFavorite = false;

	/**
	 * Labels are indexed by SMCodeTYPE ordinal, so their order and count must match that enum's
	 * constants.
	 */
	public static String[] SmartCodeTypes = {"楚天神码", "商品", "网址", "文本" };
	public ScanRecord(){}

	/**
	 * qr_format holds the decimal ordinal of a BarcodeFormat, so "3" maps to
	 * BarcodeFormat.values()[3]. setQr_format must therefore be given that ordinal, not a format
	 * name.
	 */
	public BarcodeFormat getQr_format() {
		return BarcodeFormat.values()[Integer.parseInt(qr_format)];
	}
	public void setQr_format(String qr_format) {
		this.qr_format = qr_format;
	}
	public String getQr_code() {
		return qr_code;
	}
	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}
	public String getSm_url() {
		return sm_url;
	}
	public void setSm_url(String sm_url) {
		this.sm_url = sm_url;
	}
	public String getSm_title() {
		return sm_title;
	}
	public void setSm_title(String sm_title) {
		this.sm_title = sm_title;
	}

	public String getSm_thumb() {
		return sm_thumb;
	}
	public void setSm_thumb(String sm_thumb) {
		this.sm_thumb = sm_thumb;
	}
	public String getQr_scaned_at() {
		return qr_scaned_at;
	}
	public void setQr_scaned_at(String qr_scaned_at) {
		this.qr_scaned_at = qr_scaned_at;
	}
	public String getQr_tag() {
		return qr_tag;
	}
	public void setQr_tag(String qr_tag) {
		this.qr_tag = qr_tag;
	}
	
	public void appendRecordToDB() {
		SmartCodeDBManager scDB = DataManager.getInstance(ePortalApplication.getContext()).getSmartCodeDBManager();
		scDB.insertSmartCode(this);
	}
	
	/**
	 * Returns false and writes nothing when record is null. Otherwise it inserts the record and
	 * returns true without checking the outcome of the insert.
	 */
	public static boolean appendRecordToDB(ScanRecord record) {
		boolean result = false;
		if (record != null) {
			record.appendRecordToDB();
			result = true;
		}		
		return result;
	}

	public static List<ScanRecord> getScanRecordList() {
		SmartCodeDBManager scDB = DataManager.getInstance(ePortalApplication.getContext()).getSmartCodeDBManager();
		return scDB.getScanRecordList();
	}
	
	public static void clearHistory(){
		SmartCodeDBManager scDB = DataManager.getInstance(ePortalApplication.getContext()).getSmartCodeDBManager();
		scDB.deleteSmartCodeData();
	}

	/**
	 * Checks in order: a non-empty sm_url gives SMARTCODE; failing that, an EAN-13 or EAN-8 format
	 * gives PRODUCT; failing that, a code accepted by ToolUtil.isHomepage gives WEBPAGE; anything
	 * else gives TEXT. An EAN-13 entry with a non-empty sm_url is thus SMARTCODE.
	 */
	public SMCodeTYPE getSMCodeType() {
		return !StringUtils.isEmpty(
				getSm_url()) ? SMCodeTYPE.SMARTCODE :
				(getQr_format() == BarcodeFormat.EAN_13 || getQr_format() == BarcodeFormat.EAN_8) ? SMCodeTYPE.PRODUCT :
						ToolUtil.isHomepage(getQr_code()) ? SMCodeTYPE.WEBPAGE :
								SMCodeTYPE.TEXT
				;
	}

	public String getSMCodeTypeName() {
		return SmartCodeTypes[getSMCodeType().ordinal()];
	}
	
	public boolean isQr_isFavorite() {
		return qr_isFavorite;
	}

	public void setQr_isFavorite(boolean qr_isFavorite) {
		this.qr_isFavorite = qr_isFavorite;
	}

}
