/*
 * Serializable record of one activity entry, filled from a JSON object by a static factory that
 * copies each string field by its key. MyActivityResponse builds one of these for each element of
 * its list array.
 */
package com.peldavik.module.settings.myactivity.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemMyActivity  implements Serializable{

	private static final long serialVersionUID = -2020999211140604096L;

	private static final String TAG = ItemMyActivity.class.getSimpleName();
	
//	title 	string 	活动标题
//	date 	string 	日期
//	starttime 	string 	开始时间
//	endtime 	string 	结束时间
//	qrcodestr 	string 	签到二维码字符串
//	detailurl 	string 	活动详情
//	thumb 	string 	图片缩略图	
	public String title;
	public String date;
	public String starttime;
	public String endtime;
	public String qrcodestr;
	public String detailurl;
	public String thumb;
	public String status;
	public String sequencecode;
	
	/**
	 * Returns a new item even for a null object, and then every field stays null. For a present
	 * object, optString gives an empty string for a missing key, so no field is null in that case.
	 */
	public static ItemMyActivity getObjectFromJson(JSONObject jsObj) {
		ItemMyActivity item = new ItemMyActivity();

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
		// Describes the item by its detail URL alone.
		return "detailurl:" + this.detailurl;
	}
}
