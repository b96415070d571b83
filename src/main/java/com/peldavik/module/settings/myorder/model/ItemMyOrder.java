/*
 * Holds one order entry read from a JSON object: flat string and int fields, plus five address
 * fields filled from an optional nested address object. The factory always returns a new instance,
 * even for null input, and the class is Serializable.
 */
package com.peldavik.module.settings.myorder.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemMyOrder implements Serializable {
    private static final long serialVersionUID = -2020999211140604096L;
    private static final String TAG = ItemMyOrder.class.getSimpleName();
    public String title;// 标题
    public String date;
    public String totalfee;// 总价格
    public String price;// 单价
    public String gbid;
    public String thumb;
    public String lotterytickets;
    public String status;
    public String code;
    public int num;
    /**
     * Starts at 0, and the parser also falls back to 0 when the key is absent.
     */
    public int maxnum = 0; //限制购买数量
    public String orderno;
    public String detailurl;


    /**
     * Address fields start as empty strings, so they stay non-null when the JSON has no address
     * object.
     */
    public String addr_id = "";
    public String addr_name = "";
    public String addr_detail = "";
    public String addr_tel = "";
    public String addr_zip = "";

    /**
     * A null jsObj yields an item whose non-address strings are null and whose num and maxnum are
     * 0. For a present object, optString gives an empty string for each missing key, so sparse
     * JSON produces empty strings rather than null.
     */
    public static ItemMyOrder getObjectFromJson(JSONObject jsObj) {
        ItemMyOrder item = new ItemMyOrder();
        if (jsObj != null) {
            item.title = jsObj.optString("title");
            item.date = jsObj.optString("date");
            item.totalfee = jsObj.optString("totalfee");
            item.price = jsObj.optString("price");
            item.gbid = jsObj.optString("gbid");
            item.thumb = jsObj.optString("thumb");
            item.lotterytickets = jsObj.optString("lotterytickets");
            item.status = jsObj.optString("status");
            item.code = jsObj.optString("code");
            item.num = jsObj.optInt("num");
            item.maxnum = jsObj.optInt("maxnum", 0);
            item.orderno = jsObj.optString("orderno");
            item.detailurl = jsObj.optString("detailurl");

            try {
                // has() guards getJSONObject, which throws JSONException when the value is not an
                // object. That exception is caught here, so the address fields keep their empty
                // defaults while the fields read above keep their parsed values.
                if (jsObj.has("addrinfo")) {
                    JSONObject addrObj = jsObj.getJSONObject("addrinfo");
                    item.addr_id = addrObj.optString("id");
                    item.addr_name = addrObj.optString("name");
                    item.addr_detail = addrObj.optString("detail");
                    item.addr_tel = addrObj.optString("tel");
                    item.addr_zip = addrObj.optString("zip");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public String toString() {
        return "detailurl:" + detailurl;
    }
}
