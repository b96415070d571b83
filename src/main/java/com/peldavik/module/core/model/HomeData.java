/*
 * Parses a payload in which, after the inherited IsError check, the response object's blocks, ads,
 * ads1 and news arrays become lists of BlockInfo, ADSInfo and HotNews, together with a loadingpage
 * string. All four lists are created in the constructor, so their getters return empty lists,
 * never null, when the body is an error or an array is absent.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeData extends ErrorResponse {

	private static final long serialVersionUID = 1167258837921712331L;
	private static final String TAG = HomeData.class.getSimpleName();

	private List<BlockInfo> blocksList;
	private List<ADSInfo> adsList;
	/**
	 * Filled from the ads1 key and returned by getAds1List.
	 */
	private List<ADSInfo> adsList1;
	private ArrayList<HotNews> hotnewsList;

	private String loadingpage;

	public ArrayList<HotNews> getHotnewsList() {
		return hotnewsList;
	}

	public List<BlockInfo> getBlocksList() {
		return blocksList;
	}

	public List<ADSInfo> getAdsList() {
		return adsList;
	}

	public List<ADSInfo> getAds1List() {
		return adsList1;
	}

	public HomeData() {

		blocksList = new ArrayList<BlockInfo>();

		adsList = new ArrayList<ADSInfo>();
		adsList1 = new ArrayList<ADSInfo>();

		hotnewsList = new ArrayList<HotNews>();
		loadingpage = "";

	}

	public static HomeData getObjectFromJson(String json) {

		HomeData data = new HomeData();

		if (!data.IsError(json)) {
			try {
				JSONObject jsObj = new JSONObject(json);
				JSONObject responseJsonObj = jsObj.optJSONObject("response");

				JSONArray blocks = responseJsonObj.optJSONArray("blocks");
				JSONArray ads = responseJsonObj.optJSONArray("ads");
				JSONArray ads1 = responseJsonObj.optJSONArray("ads1");
				JSONArray newslist = responseJsonObj.optJSONArray("news");
				
				// optString gives an empty string when loadingpage is absent.
				data.loadingpage = responseJsonObj.optString("loadingpage");

				// One counter is shared by all four loops; each loop sets it again from its own
				// array before use.
				int jssize;
				// The arrays are parsed in the order ads, ads1, blocks, news inside one try block.
				// A bad element in an earlier array stops every later array from being read, while
				// lists already filled are kept.
				if (ads != null) {

					jssize = ads.length();

					for (int index = 0; index < jssize; index++) {
						data.adsList.add(ADSInfo
								.getObjectFromJson(ads.getJSONObject(index)));
					}
				}
				
				if (ads1 != null) {

					jssize = ads1.length();

					for (int index = 0; index < jssize; index++) {
						data.adsList1.add(ADSInfo
								.getObjectFromJson(ads1.getJSONObject(index)));
					}
				}
				
				if (blocks != null) {
					jssize = blocks.length();

					for (int index = 0; index < jssize; index++) {
						data.blocksList.add(BlockInfo
								.getObjectFromJson(blocks.getJSONObject(index)));
					}
				}
				
				if (newslist != null) {
					jssize = newslist.length();

					for (int index = 0; index < jssize; index++) {
						data.hotnewsList.add(HotNews
								.getObjectFromJson(newslist.getJSONObject(index)));
					}
				}
			} catch (Exception e) {

				LogUtil.e(TAG, "parse HomeData failed");

			}
		}

		return data;
	}

	public String getLoadingpage() {
		return loadingpage;
	}

	public void setLoadingpage(String loadingpage) {
		this.loadingpage = loadingpage;
	}

}
