/*
 * Holds one prize-history entry read from a JSON object, with each field keeping the string value
 * of the key of the same name; PrizeHistoryResponse builds its list from these.
 */
package com.peldavik.module.settings.prizehistory.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemPrizeHistory implements Serializable {
	private static final long serialVersionUID = -2020999211140604096L;

	private static final String TAG = ItemPrizeHistory.class.getSimpleName();

	public String title;
	public String date;
	public String starttime;
	public String endtime;
	public String detailurl;
	public String thumb;
	public String qrcodestr;
	public String status;
	public String sequencecode;

	/**
	 * Never returns null. A null object gives an item whose fields are all null, while a missing
	 * key gives "" because optString falls back to an empty string.
	 */
	public static ItemPrizeHistory getObjectFromJson(JSONObject jsObj) {
		ItemPrizeHistory item = new ItemPrizeHistory();
		if (jsObj != null) {
			item.title = jsObj.optString("title");
			item.date = jsObj.optString("date");
			item.starttime = jsObj.optString("starttime");
			item.endtime = jsObj.optString("endtime");
			item.qrcodestr = jsObj.optString("qrcodestr");
			item.detailurl = jsObj.optString("detailurl");
			item.thumb = jsObj.optString("thumb");
			item.status = jsObj.optString("status");
			item.sequencecode = jsObj.optString("sequencecode");
		}

		return item;
	}

	@Override
	public String toString() {
		// Only the detail URL is printed, so two entries with the same URL look alike in logs.
		return "detailurl:" + detailurl;
	}
}
