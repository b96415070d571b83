/*
 * Parses a product price response, taking the product fields from the "response" object itself and
 * a "pricelist" array of cities, each parsed by P_City with its nested stores. Failures are logged
 * and the partly filled result is returned.
 */
package com.peldavik.module.chacha.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPriceList extends ErrorResponse {
	private static final long serialVersionUID = -4486054262033993538L;
	private static final String TAG = ProductPriceList.class.getSimpleName();

	private P_Product productInfo = null;
	private ArrayList<P_City> citys = null;

	/**
	 * With a missing "response" object, product parsing still gives a default product, then
	 * reading "pricelist" throws, so citys stays null.
	 */
	public static ProductPriceList getProductPriceListFromJson(String json) {
		ProductPriceList list = new ProductPriceList();
		if (!list.IsError(json)) {
			try {
				JSONObject jsResponse = new JSONObject(json)
						.optJSONObject("response");
				list.setProductInfo(P_Product
						.getProductInfoFromJson(jsResponse));
				JSONArray jsArray = jsResponse.optJSONArray("pricelist");
				list.setCitys(getP_CitysFromJson(jsArray));
			} catch (Exception ex) {
				LogUtil.e(TAG, "parse ProductPriceList failed");
			}
		}

		return list;
	}

	/**
	 * A null or malformed array ends in the catch, which returns the cities parsed so far; that
	 * may be an empty list but is never null.
	 */
	private static ArrayList<P_City> getP_CitysFromJson(JSONArray jsArray) {
		ArrayList<P_City> citys = new ArrayList<P_City>();
		try {
			int jssize = jsArray.length();
			for (int index = 0; index < jssize; index++) {
				citys.add(P_City.getP_CityFromJson(jsArray
						.getJSONObject(index)));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse P_City failed");
		}
		return citys;
	}

	public ArrayList<P_City> getCitys() {
		return citys;
	}

	public void setCitys(ArrayList<P_City> citys) {
		this.citys = citys;
	}

	public P_Product getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(P_Product productInfo) {
		this.productInfo = productInfo;
	}
}
