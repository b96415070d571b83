/*
 * Turns the prize-history reply text into a list of ItemPrizeHistory once the error check
 * inherited from ErrorResponse has passed.
 */
package com.peldavik.module.settings.prizehistory.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrizeHistoryResponse extends ErrorResponse {
	private static final long serialVersionUID = -594055628838243417L;

	private static final String TAG = PrizeHistoryResponse.class.getSimpleName();

	public ArrayList<ItemPrizeHistory> list = new ArrayList<ItemPrizeHistory>();

	public static PrizeHistoryResponse getObjectFromJson(String json) {
		PrizeHistoryResponse result = new PrizeHistoryResponse();
		// Parsing starts only when IsError finds no error, so an error reply returns with an empty
		// list.
		if (!result.IsError(json)) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject response = root.optJSONObject("response");
				// If "response" or "list" is missing, the next dereference throws into the catch
				// below. The list then comes back empty, or holds only the items added before an
				// element failed to parse.
				JSONArray jsArray = response.optJSONArray("list");

				int articleSize = jsArray.length();
				for (int index = 0; index < articleSize; index++) {
					result.list.add(ItemPrizeHistory.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse PrizeHistoryResponse failed");
			}
		}

		return result;
	}
}
