/*
 * Holds one promotion or group-purchase entry parsed from JSON, with every value, prices and
 * coordinates included, kept as text as optString returns it. getObjectFromJson delegates to the
 * protected generic fill, so a subclass can fill its own instance and receive it back typed as
 * itself.
 */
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
		// The PromotionArticle1-typed reference is what allows writing this class's private fields
		// when A is a subclass, because a type variable alone gives no access to them.
		PromotionArticle1 target = article;
		// A null object leaves all nine fields null.
		if (jsObj != null) {
			target.title = jsObj.optString("title");
			target.thumb = jsObj.optString("thumb");
			target.url = jsObj.optString("url");
			target.validity = jsObj.optString("validity");
			target.salenum = jsObj.optString("salenum");
			target.price = jsObj.optString("price");
			target.marketprice = jsObj.optString("marketprice");
			target.longitude = jsObj.optString("longitude");
			target.latitude = jsObj.optString("latitude");
		}
		return article;
	}
}
