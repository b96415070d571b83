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
		PromotionPostOrderResponse mResponse = new PromotionPostOrderResponse();
		// Fields are filled only when the response is not an error, so callers must check the
		// error state before reading them.
		if (!mResponse.IsError(json)) {
			try {
				JSONObject responseJsonObj = new JSONObject(json)
						.optJSONObject("response")
						.optJSONObject("order_info");
				// A missing "order_info" leaves every field null, while absent keys inside it
				// become empty strings.
				if (responseJsonObj != null) {
					mResponse.orderno = responseJsonObj.optString("orderno");
					mResponse.totalfee = responseJsonObj.optString("totalfee");
					mResponse.title = responseJsonObj.optString("title");
					mResponse.num = responseJsonObj.optString("num");
					mResponse.price = responseJsonObj.optString("price");
					mResponse.notify_url = responseJsonObj.optString("notify_url");
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse PromotionPostOrderResponse failed");
			}
		}

		return mResponse;
	}
}
