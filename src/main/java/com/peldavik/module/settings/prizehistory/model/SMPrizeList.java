/*
 * Builds a SMPrizeList from a JSON reply string: the inherited error check runs first, and only a
 * reply it passes has each element of the win_record array under response turned into an SMPrize
 * and added to prizes.
 */
package com.peldavik.module.settings.prizehistory.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;
import com.peldavik.module.core.model.SMPrize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMPrizeList extends ErrorResponse {

	public ArrayList prizes = new ArrayList();

	private static final String logTag = SMPrizeList.class.getSimpleName();

	public static SMPrizeList parsePrizeList(String result) {
		SMPrizeList list = new SMPrizeList();
		if (list.IsError(result)) {
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// If response or win_record is absent this chain throws, so the catch below logs and
			// prizes stays empty; a bad element midway keeps the prizes added before it.
			JSONArray jsonArray = jsonObject.optJSONObject("response").optJSONArray("win_record");
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				list.prizes.add(SMPrize.fromJson(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			LogUtil.log(logTag, "parse SMPrizeList failed");
		}
		return list;
	}

}
