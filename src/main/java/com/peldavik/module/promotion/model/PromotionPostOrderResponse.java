/*
 * Reads an order reply's "order_info" fields into public strings. Numbers such as num, price and
 * totalfee stay unparsed text.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

public class PromotionPostOrderResponse extends ErrorResponse {

	private static final long serialVersionUID = -594055628838143417L;
	private static final String TAG = PromotionPostOrderResponse.class
			.getSimpleName();
	public String orderno;
	public String title;
	public String num;
	public String price;
	public String totalfee;
	public String notify_url;

	public PromotionPostOrderResponse() {
		super();
	}

	public static PromotionPostOrderResponse getObjectFromJson(String json) {
		PromotionPostOrderResponse response = new PromotionPostOrderResponse();
		// An error reply keeps every order field null and carries the error through ErrorResponse.
		if (!response.IsError(json)) {
			try {
				JSONObject jsOrderInfo = new JSONObject(json)
						.optJSONObject("response")
						.optJSONObject("order_info");
				// With no "order_info" object all fields stay null. With the object present, any
				// missing key becomes "".
				if (jsOrderInfo != null) {
					response.orderno = jsOrderInfo.optString("orderno");
					response.totalfee = jsOrderInfo.optString("totalfee");
					response.title = jsOrderInfo.optString("title");
					response.num = jsOrderInfo.optString("num");
					response.price = jsOrderInfo.optString("price");
					response.notify_url = jsOrderInfo.optString("notify_url");
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse PromotionPostOrderResponse failed");
			}
		}

		return response;
	}
}
