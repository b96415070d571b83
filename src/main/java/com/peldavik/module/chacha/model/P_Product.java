/*
 * Holds a product's descriptive fields read from a JSON object: name, url, rank and further text
 * fields stored under their own keys. The single factory method fills every field, strings missing
 * from the JSON stay empty, and a missing or non-numeric rank becomes 0.
 */
package com.peldavik.module.chacha.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品信息的解析
 * 
 * 
 */
public class P_Product implements Serializable {

    private static final long serialVersionUID = -3804514023779156746L;
    public static final String TAG = P_Product.class.getSimpleName();

    private String product_name = "";
    private String product_url = "";
    /**
     * Whole-number rank; getRating exposes the same value as a float.
     */
    private int product_rank = 0;
    private String product_gg = "";
    private String product_factory = "";
    private String product_code = "";
    private String product_memo = "";

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public int getProduct_rank() {
        return product_rank;
    }

    public void setProduct_rank(int product_rank) {
        this.product_rank = product_rank;
    }

    /**
     * Widens the integer rank to float, so a rank of 4 is returned as 4.0f.
     */
    public float getRating() {
        return product_rank;
    }

    /**
     * ProductPriceList passes the whole "response" object here, so product keys sit at the top
     * level of that object beside "pricelist". A null argument returns a product with all
     * defaults.
     */
    public static P_Product getProductInfoFromJson(JSONObject _jsObj) {
        P_Product info = new P_Product();
        if (_jsObj != null) {
            info.setProduct_name(_jsObj.optString("product_name"));
            info.setProduct_url(_jsObj.optString("product_url"));
            // optInt with default 0 also converts numeric strings, so "3" becomes 3, while text
            // such as "abc" yields 0.
            info.setProduct_rank(_jsObj.optInt("product_rank",0));
            info.setProduct_gg(_jsObj.optString("product_gg"));
            info.setProduct_factory(_jsObj.optString("product_factory"));
            info.setProduct_code(_jsObj.optString("product_code"));
            info.setProduct_memo(_jsObj.optString("product_memo"));
        }
        return info;
    }

    public String getProduct_gg() {
        return product_gg;
    }

    public void setProduct_gg(String product_gg) {
        this.product_gg = product_gg;
    }

    public String getProduct_factory() {
        return product_factory;
    }

    public void setProduct_factory(String product_factory) {
        this.product_factory = product_factory;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getProduct_memo() {
        return product_memo;
    }

    public void setProduct_memo(String product_memo) {
        this.product_memo = product_memo;
    }
}
