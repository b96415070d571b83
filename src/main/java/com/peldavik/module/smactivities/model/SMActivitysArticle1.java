package com.peldavik.module.smactivities.model;

import com.peldavik.module.promotion.model.PromotionArticle1;

import org.json.JSONObject;

/**
 * One activity of a list ("list" of db1): title, thumb, url, validity and position.
 */
public class SMActivitysArticle1 extends PromotionArticle1 {
	private static final long serialVersionUID = 1L;

	public static SMActivitysArticle1 getObjectFromJson(JSONObject jsObj) {
		return fill(new SMActivitysArticle1(), jsObj);
	}
}
