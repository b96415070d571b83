/*
 * Represents one saved favorite from a scan: barcode format index and content, linked URL, title,
 * thumbnail, time and tag, plus a row id and a selection flag. Each static helper fetches the
 * SmartCodeDBManager through the application context and passes the call on to it. getSMCodeType
 * classifies a record, and getSMCodeTypeName uses that type's ordinal as an index into
 * SmartCodeTypes.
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

public class FavoriteRecord implements Serializable {

	/**
	 * Labels are looked up by SMCodeTYPE ordinal, so their order has to match the enum's
	 * declaration order.
	 */
	public static String[] SmartCodeTypes = { "楚天神码", "商品", "网址", "文本" };

	private static final long serialVersionUID = 1167258837921712311L;

	/**
	 * 选中
	 */
	private boolean selected;

	/**
	 * 条码类型
	 */
	private String qr_format;

	/**
	 * 条码内容
	 */
	private String qr_code;

	/**
	 * 对应楚天城市书签URL
	 */
	private String sm_url;

	/**
	 * 对应楚天城市书签标题
	 */
	private String sm_title;

	/**
	 * 缩略图
	 */
	private String sm_thumb;

	/**
	 * 收藏时间
	 */
	private String qr_scaned_at;

	private String qr_tag = "";

	/**
	 * Starts at -1 until setId assigns a value; clearFavorite deletes by this id.
	 */
	private long id = -1L;

	public FavoriteRecord() {
		this.qr_format = "";
		this.qr_code = "";
		this.sm_url = "";
		this.sm_title = "";
		this.sm_thumb = "";
		this.qr_scaned_at = "";
		this.qr_tag = "";
		this.id = -1;
		this.selected = false;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * qr_format holds the enum ordinal as text, so "0" returns the first BarcodeFormat constant.
	 * The constructor's empty-string default makes parseInt throw, so a format must be set before
	 * this or getSMCodeType is called.
	 */
	public BarcodeFormat getQr_format() {

		return BarcodeFormat.values()[Integer
				.parseInt(this.qr_format)];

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
		SmartCodeDBManager scDB = DataManager.getInstance(
				ePortalApplication.getContext()).getSmartCodeDBManager();
		scDB.insertFavorite(this);
	}

	// 添加收藏
	public static boolean appendRecordToDB(FavoriteRecord record) {
		boolean result = false;
		if (record != null) {
			record.appendRecordToDB();
			result = true;
		}
		return result;
	}

	// 收藏列表
	public static List<FavoriteRecord> getFavoriteRecordList() {

		SmartCodeDBManager scDB = DataManager.getInstance(
				ePortalApplication.getContext()).getSmartCodeDBManager();
		return scDB.getFavoriteRecordList();
	}

	public static long isFavorite(SMCodeTYPE type, String text) {
		SmartCodeDBManager scDB = DataManager.getInstance(
				ePortalApplication.getContext()).getSmartCodeDBManager();
		return scDB.isFavorite(type, text);
	}

	public static void clearFavorite(FavoriteRecord record) {
		SmartCodeDBManager scDB = DataManager.getInstance(
				ePortalApplication.getContext()).getSmartCodeDBManager();
		// A null record calls deleteFavorite with no arguments instead of deleting by id.
		if (record == null) {
			scDB.deleteFavorite();
		} else {
			scDB.deleteFavoriteById(record.getId());
		}

	}

	/**
	 * Checks run in order: a non-empty URL gives SMARTCODE, then EAN-13 or EAN-8 gives PRODUCT,
	 * then content that ToolUtil.isHomepage rejects gives TEXT, and anything else gives WEBPAGE.
	 * Example: an EAN_8 record with an empty URL is PRODUCT even if its code is a web address.
	 */
	public SMCodeTYPE getSMCodeType() {

		if (!StringUtils.isEmpty(getSm_url())) {
			return SMCodeTYPE.SMARTCODE;
		} else if (getQr_format() == BarcodeFormat.EAN_13
				|| getQr_format() == BarcodeFormat.EAN_8) {
			return SMCodeTYPE.PRODUCT;
		} else if (!ToolUtil.isHomepage(getQr_code())) {
			return SMCodeTYPE.TEXT;
		} else {
			return SMCodeTYPE.WEBPAGE;
		}

	}

	public String getSMCodeTypeName() {

		// This throws ArrayIndexOutOfBoundsException if SMCodeTYPE has more constants than the
		// four labels.
		return FavoriteRecord.SmartCodeTypes[this.getSMCodeType().ordinal()];

	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
