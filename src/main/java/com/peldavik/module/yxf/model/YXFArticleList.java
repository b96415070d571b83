/*
 * Builds a YXFArticleList from a JSON response string. After the inherited IsError check, it reads
 * the "articles" and then the "focus" arrays under "response", converting each element through
 * YXFArticle and YXFFocusNews. A failure inside the try block is logged, and the object is
 * returned with whatever was collected up to that point.
 */
package com.peldavik.module.yxf.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YXFArticleList extends ErrorResponse{
	
	
	private static final long serialVersionUID = -594055628838143407L;
	private static final String TAG = YXFArticleList.class.getSimpleName();
	
	/**
	 * Filled in array order, and left empty when IsError flags the response.
	 */
	public ArrayList<YXFArticle> articles = new ArrayList<YXFArticle>();
	public ArrayList<YXFFocusNews> focusNews = new ArrayList<YXFFocusNews>();
	
	public static YXFArticleList getObjectFromJson(String json){
		
		YXFArticleList articleList = new YXFArticleList();
		
		if(articleList.IsError(json)){
			return articleList;
		}
		
		try {
			JSONObject jsRoot = new JSONObject(json);
			JSONObject responseJsonObj = jsRoot.optJSONObject("response");
			// If "response" or "articles" is absent, the opt call returns null and the next
			// dereference throws into the catch with both lists empty. A missing "focus" leaves
			// articles filled and focusNews empty.
			JSONArray jsArray = responseJsonObj.optJSONArray("articles");
			int articleSize = jsArray.length();
			for (int index = 0; index < articleSize; index++) {
				articleList.articles.add(YXFArticle.getObjectFromJson(jsArray.getJSONObject(index)));
			}
			jsArray = responseJsonObj.optJSONArray("focus");
			int focusSize = jsArray.length();
			for (int index = 0; index < focusSize; index++) {
				articleList.focusNews.add(YXFFocusNews.getObjectFromJson(jsArray.getJSONObject(index)));
			}
			return articleList;
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ArticleList failed");
			return articleList;
		}
	}
	
}
