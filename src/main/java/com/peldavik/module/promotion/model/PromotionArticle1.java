package com.peldavik.module.promotion.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One promotion or group purchase of a list ("list" of cb1); the activities of db1 have a subset of
 * its fields.
 */
public class PromotionArticle1 implements Serializable {
	private static final long serialVersionUID = -2020999211140604321L;

	private String title;
	private String thumb;
	private String url;
	private String validity;
	private String salenum;
	private String price;
	private String marketprice;
	private String longitude;
	private String latitude;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getValidity() {
		return validity;
	}

	public String getSalenum() {
		return salenum;
	}

	public String getPrice() {
		return price;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public static PromotionArticle1 getObjectFromJson(JSONObject jsObj) {
		return fill(new PromotionArticle1(), jsObj);
	}

	protected static <A extends PromotionArticle1> A fill(A article, JSONObject jsObj) {
		PromotionArticle1 a = article;
		if (jsObj != null) {
			a.title = jsObj.optString("title");
			a.thumb = jsObj.optString("thumb");
			a.url = jsObj.optString("url");
			a.validity = jsObj.optString("validity");
			a.salenum = jsObj.optString("salenum");
			a.price = jsObj.optString("price");
			a.marketprice = jsObj.optString("marketprice");
			a.longitude = jsObj.optString("longitude");
			a.latitude = jsObj.optString("latitude");
		}
		return article;
	}
}
