/*
 * Turns the server's prepay reply for a WeChat payment into a serializable object whose fields
 * feed the payment request. The inherited IsError check runs first, and an error reply returns at
 * once with every field still null. Otherwise the values are read from the nested "response"
 * object.
 */
package com.zenmerex.smartcode.pay.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

public class WxPrepayResponse extends ErrorResponse {
	private static final long serialVersionUID = -3020999211140604086L;
	private final static String TAG=WxPrepayResponse.class.getSimpleName();
	
	public String sign;
	public String timestamp;
	public String partnerid;
	public String noncestr;
	public String prepayid;
	public String packageValue;
	public String appkey;
	public String appid;
	
	public static WxPrepayResponse getResponseFromJson(String jsonString){
		WxPrepayResponse result = new WxPrepayResponse();
		if(result.IsError(jsonString))
			return result;
		try{
			JSONObject json = new JSONObject(jsonString);
			// If "response" is missing, this is null, and the next line throws into the catch,
			// which leaves all fields null.
			JSONObject jsResponse = json.optJSONObject("response");
			
			result.sign=jsResponse.optString("sign");
			result.timestamp=jsResponse.optString("timestamp");
			result.partnerid=jsResponse.optString("partnerid");
			result.noncestr=jsResponse.optString("noncestr");
			result.prepayid=jsResponse.optString("prepayid");
			// The JSON key "package" is stored as packageValue because package is a reserved word
			// in Java.
			result.packageValue=jsResponse.optString("package");
			result.appkey=jsResponse.optString("appkey");
			result.appid=jsResponse.optString("appid");

		}catch(Exception e){
			LogUtil.e(TAG, "parse WxPrepayResponse failed");
		}
		return result;
	}
}
