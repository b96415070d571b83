/*
 * Parses a list of web plugin actions from the "actions" array under "response" into the public
 * articles list, once IsError reports no error.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebPluginInfoList extends ErrorResponse {	
	
	private static final long serialVersionUID = -594055628838243417L;
	private static final String TAG = WebPluginInfoList.class.getSimpleName();

	public ArrayList<WebPluginInfo> articles;
	public WebPluginInfoList() {
		articles = new ArrayList<WebPluginInfo>();
	}
	
	

	public static WebPluginInfoList getObjectFromJson(String strJSON) {	
		
		WebPluginInfoList articleList = new WebPluginInfoList();
		if (!articleList.IsError(strJSON))
		{
			try {
				JSONObject jsonObj = new JSONObject(strJSON);
				JSONObject responseJsonObj = jsonObj.optJSONObject("response");
				
				JSONArray jsArray = responseJsonObj.optJSONArray("actions");
				// A missing array throws here, and an item that is not an object makes
				// getJSONObject throw. Either exception is logged, and entries added before the
				// throw stay in articles, which starts empty.
				int articleSize = jsArray.length();
				for(int index = 0; index<articleSize;index++) {
					articleList.articles.add(WebPluginInfo.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse SMActivitysArticle failed");
			} 
		}
		return articleList;
	}
	
}
