/*
 * Parses a group-purchase list response. ErrorResponse's IsError check runs first, and only when
 * it reports no error is response.list read, turning each array element into an
 * ItemMyGroupPurchase.
 */
package com.peldavik.module.settings.mygrouppurchase.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGroupPurchaseResponse extends ErrorResponse
{
	private static final long serialVersionUID = -594055628838243417L;
	private static final String TAG = MyGroupPurchaseResponse.class.getSimpleName();
	/**
	 * Starts as an empty list rather than null, so callers can read its size after an error or a
	 * failed parse.
	 */
	public ArrayList<ItemMyGroupPurchase> list = new ArrayList<ItemMyGroupPurchase>();
	public static MyGroupPurchaseResponse getObjectFromJson(String json)
	{
		MyGroupPurchaseResponse result = new MyGroupPurchaseResponse();

		if (!result.IsError(json))
		{
			// A missing response object or list array throws here, and the catch turns that into a
			// log line. Items added before a failing element stay in list.
			try
			{
				JSONArray jsArray = new JSONObject(json).optJSONObject("response").optJSONArray("list");
				int articleSize = jsArray.length();
				for (int index = 0; index < articleSize; index++)
				{
					result.list.add(ItemMyGroupPurchase.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			}
			catch (Exception e)
			{
				LogUtil.e(TAG,"parse MyGroupPurchaseResponse failed");
			}
		}

		return result;
	}
}
