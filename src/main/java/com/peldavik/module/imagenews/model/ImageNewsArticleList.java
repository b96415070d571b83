/*
 * Turns a JSON response string into a list of ImageNewsArticle objects, using ErrorResponse's
 * IsError check first. When IsError is true it returns the object without parsing. Otherwise it
 * converts each element of response.images, and any exception stops the loop and logs, keeping the
 * items already added.
 */
package com.peldavik.module.imagenews.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageNewsArticleList extends ErrorResponse {
	private static final long serialVersionUID = -594055628838143417L;
	private static final String TAG = ImageNewsArticleList.class
			.getSimpleName();

	/**
	 * Public and mutable, and the fragment and its adapter work on this list directly.
	 */
	public ArrayList<ImageNewsArticle> articles = new ArrayList<ImageNewsArticle>();

	/**
	 * 根据JSON数据获得大图新闻对象
	 */
	public static ImageNewsArticleList getObjectFromJson(String jsonString) {

		ImageNewsArticleList articleList = new ImageNewsArticleList();
		if (articleList.IsError(jsonString)) {
			return articleList;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject response = jsonObject.optJSONObject("response");
			// A missing "response" or "images" key yields null, and the null access that follows
			// is caught below, leaving the list empty.
			JSONArray jsArticles = response.optJSONArray("images");
			int articleSize = jsArticles.length();
			for (int i = 0; i < articleSize; i++) {
				JSONObject jsArticle = jsArticles.getJSONObject(i);
				articleList.articles.add(ImageNewsArticle
						.getObjectFromJson(jsArticle));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "parse ImageNewsArticleList failed");
		}
		return articleList;
	}
}
