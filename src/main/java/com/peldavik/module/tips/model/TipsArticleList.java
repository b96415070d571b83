/*
 * Parses a JSON response into tips articles and focus news, passing each element of the "response"
 * object's "articles" and "focus" arrays to the element parsers. Any exception stops parsing and
 * is only logged. Callers then get whatever was added so far, with no error raised.
 */
package com.peldavik.module.tips.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipsArticleList extends ErrorResponse {

	private static final long serialVersionUID = -594055628838143407L;
	private static final String TAG = TipsArticleList.class.getSimpleName();
	public ArrayList<TipsArticle> articles = new ArrayList<TipsArticle>();
	public ArrayList<TipsFocusNews> focusNews = new ArrayList<TipsFocusNews>();
	
	public static TipsArticleList getObjectFromJson(String json){
		TipsArticleList result = new TipsArticleList();
		// When IsError flags the json, the result comes back with both lists empty.
		if (result.IsError(json)){
			return result;
		}else{
			try {
				JSONArray jsArray;
				JSONObject responseJsonObj = new JSONObject(json).optJSONObject("response");
				jsArray = responseJsonObj.optJSONArray("articles");
				
				int size = jsArray.length();
				for (int i = 0; i < size; i++) {
					TipsArticle article = TipsArticle.getObjectFromJson(jsArray
							.getJSONObject(i));
					result.articles.add(article);
				}
				
				// If the "articles" array is missing, an exception is thrown before this point, so
				// no focus items are parsed.
				jsArray = responseJsonObj.optJSONArray("focus");
				size = jsArray.length();
				for (int i = 0; i < size; i++) {
					TipsFocusNews news = TipsFocusNews.getObjectFromJson(jsArray
							.getJSONObject(i));
					result.focusNews.add(news);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse ArticleList failed");
			}
			return result;
		}
	}

}
