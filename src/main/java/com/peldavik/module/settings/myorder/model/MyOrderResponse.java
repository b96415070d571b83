/*
 * Parses a service reply into a list of order items. The inherited error check runs first, and
 * only a reply that passes it has its response.list array walked, with each element turned into an
 * item.
 */
package com.peldavik.module.settings.myorder.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderResponse  extends ErrorResponse {
    private static final long serialVersionUID = -594055628838243417L;
    private static final String TAG = MyOrderResponse.class.getSimpleName();
    public ArrayList<ItemMyOrder> list = new ArrayList<ItemMyOrder>();

    public static MyOrderResponse getObjectFromJson(String json) {
        MyOrderResponse result = new MyOrderResponse();
        // On an error reply the list is left empty.
        if (result.IsError(json)) {
            return result;
        }
        try {
            JSONObject jsObj = new JSONObject(json);
            JSONArray jsArray = jsObj.optJSONObject("response").optJSONArray("list");
            int articleSize = jsArray.length();
            for (int index = 0; index < articleSize; index++) {
                JSONObject articleJo = jsArray.getJSONObject(index);
                result.list.add(ItemMyOrder.getObjectFromJson(articleJo));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse MyOrderResponse failed");
        }
        return result;
    }
}
