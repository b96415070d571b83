/*
 * Parses a coupon-list body, turning each element of response.list into an FL_coupon after the
 * inherited IsError check. The list is created in the constructor and never reassigned, so
 * getCoupons never returns null.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FL_ScanCompleteResponse extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921722321L;
	private static final String TAG = FL_ScanCompleteResponse.class
			.getSimpleName();

	/**
	 * 优惠券列表
	 */
	private ArrayList<FL_coupon> coupons;

	public ArrayList<FL_coupon> getCoupons() {
		return coupons;
	}

	public FL_ScanCompleteResponse() {
		coupons = new ArrayList<FL_coupon>();
	}

	public static FL_ScanCompleteResponse getScanCompleteResponseFromJson(
			String json) {

		FL_ScanCompleteResponse response = new FL_ScanCompleteResponse();

		if (!response.IsError(json)) {
			try {
				JSONObject jsObj = new JSONObject(json);

				JSONObject responseJsonObj = jsObj.optJSONObject("response");
				// 返回的数据有这个字段才说明有数据
				if (responseJsonObj.has("list")) {
					JSONArray jsArray = responseJsonObj.optJSONArray("list");
					int len = jsArray.length();
					for (int index = 0; index < len; index++) {
						JSONObject couponJson = jsArray.getJSONObject(index);
						response.coupons.add(FL_coupon
								.getObjectFromJson(couponJson));
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse FL_ScanCompleteResponse failed");
			}
		}

		return response;
	}

}
