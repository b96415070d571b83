/*
 * Holds a user's profile as parsed from a registration reply. getRegisterFromJson is the entry
 * point: it calls IsError from ErrorResponse first, then copies each field out of the "response"
 * object through its setter. The entinfo setter also derives the public EnterpriseName and
 * StoreName fields, so it must be the path used to set entinfo if those two are to stay in step.
 * Fields start as empty strings, except promotion, promotionTop and businesscard, which stay null
 * until parsed.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class Register extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712311L;
	
	private static final String TAG = Register.class.getSimpleName();
	
	private String realname = "";
	private String username = "";
	private String point = "";
	private String email = "";
	private String usertype = "";
	private String entinfo = "";
	private String lefttask = "";
	private String promotion;
	private String promotionTop;
	private String businesscard;
	public String EnterpriseName ="";
	public String StoreName = "";
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Returns an instance in every case. On an error reply, or on a parse exception (which is
	 * logged), the untouched fields keep their defaults, while fields set before the exception
	 * keep their parsed values.
	 */
	public static Register getRegisterFromJson(String strJSON) {
		Register register = new Register();
		if (!register.IsError(strJSON))
		{
			try {
				JSONObject jsonObj = new JSONObject(strJSON);
				JSONObject responseJsonObj = jsonObj.optJSONObject("response");
				
				register.setRealname(responseJsonObj.optString("realname"));
				register.setEmail(responseJsonObj.optString("email"));
				register.setUsername(responseJsonObj.optString("username"));
				register.setPoint(responseJsonObj.optString("point"));
				register.setUsertype(responseJsonObj.optString("usertype"));
				register.setEntinfo(responseJsonObj.optString("entinfo"));
				register.setLefttask(responseJsonObj.optString("lefttask"));
				register.setPromotion(responseJsonObj.optString("promotion"));
				register.setPromotionTop(responseJsonObj.optString("promotionTop"));
				register.setBusinesscard(responseJsonObj.optString("businesscard"));
			} catch (Exception e) {
				LogUtil.e(TAG, "parse Register failed");
			} 
		}
		
		return register;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getEntinfo() {
		return entinfo;
	}
	/**
	 * Splits on "-" and takes the first two parts: "Acme-Main" gives EnterpriseName "Acme" and
	 * StoreName "Main", and "A-B-C" gives "A" and "B". A value with no dash leaves both names as
	 * they were.
	 */
	public void setEntinfo(String entinfo) {
		this.entinfo = entinfo;
		String[] names = entinfo.split("-");
		if(names.length >=2 ){
			this.EnterpriseName = names[0];
			this.StoreName = names[1];
		}
	}
	public String getLefttask() {
		return lefttask;
	}
	public void setLefttask(String lefttask) {
		this.lefttask = lefttask;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getPromotionTop() {
		return promotionTop;
	}
	public void setPromotionTop(String promotionTop) {
		this.promotionTop = promotionTop;
	}
	public String getBusinesscard() {
		return businesscard;
	}
	public void setBusinesscard(String businesscard) {
		this.businesscard = businesscard;
	}
}
