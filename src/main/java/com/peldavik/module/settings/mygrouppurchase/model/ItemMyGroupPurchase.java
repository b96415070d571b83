/*
 * Holds one group-purchase entry as plain strings read from a JSON object. getObjectFromJson is
 * the only shown way to fill it, and toString exposes just the detail URL.
 */
package com.peldavik.module.settings.mygrouppurchase.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ItemMyGroupPurchase implements Serializable
{
	private static final long serialVersionUID = -2020999211140604096L;
	private static final String TAG = ItemMyGroupPurchase.class.getSimpleName();
	public String title;
	public String date;
	public String price;
	public String starttime;
	public String endtime;
	public String status;
	public String qrcodestr;
	public String sequencecode;
	public String detailurl;
	public String thumb;
	/**
	 * A null jsObj returns an item whose fields all stay null. Otherwise each field takes
	 * optString of its same-named key, which gives an empty string when the key is absent.
	 */
	public static ItemMyGroupPurchase getObjectFromJson(JSONObject jsObj)
	{
		ItemMyGroupPurchase item = new ItemMyGroupPurchase();
		if (jsObj != null)
		{
			item.title = jsObj.optString("title");
			item.date=jsObj.optString("date");
			item.price=jsObj.optString("price");
			item.starttime=jsObj.optString("starttime");
			item.endtime=jsObj.optString("endtime");
			item.status=jsObj.optString("status");
			item.qrcodestr=jsObj.optString("qrcodestr");
			item.sequencecode=jsObj.optString("sequencecode");
			item.detailurl=jsObj.optString("detailurl");
			item.thumb=jsObj.optString("thumb");
		}
		return item;
	}

	@Override
	public String toString()
	{
		return "detailurl:" + detailurl;
	}
}
