/*
 * Parses a JSON reply into video articles and focus news, both read from the reply's "response"
 * object. The static parser builds a fresh instance, checks the reply with the inherited IsError,
 * and fills articles first, then focus news. On any parse exception it logs and returns whatever
 * was added so far.
 */
package com.peldavik.module.video.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoArticleList extends ErrorResponse {
	private static final long serialVersionUID = -594055628838143407L;
	private static final String TAG = VideoArticleList.class.getSimpleName();

	public ArrayList<VideoArticle> articles;
	public ArrayList<VideoFocusNews> focusNews;

	public VideoArticleList() {
		articles = new ArrayList<VideoArticle>();
		focusNews = new ArrayList<VideoFocusNews>();
	}

	public static VideoArticleList getObjectFromJson(String jsonStr) {
		VideoArticleList list = new VideoArticleList();

		if (!list.IsError(jsonStr)) {
			JSONObject responseJsonObj;
			try {
				// A missing "response" object or array gives null here, so a later call throws
				// into the catch; items already added stay in the lists.
				responseJsonObj = new JSONObject(jsonStr).optJSONObject("response");
				// articles
				JSONArray jsArray = responseJsonObj.optJSONArray("articles");

				int count = jsArray.length();
				for (int i = 0; i < count; i++) {
					VideoArticle article = VideoArticle.getObjectFromJson(jsArray.getJSONObject(i));
					list.articles.add(article);
				}

				// focus news
				JSONArray jsFocusArray = responseJsonObj.optJSONArray("focus");
				count = jsFocusArray.length();
				for (int i = 0; i < count; i++) {
					VideoFocusNews news = VideoFocusNews.getObjectFromJson(jsFocusArray.getJSONObject(i));
					list.focusNews.add(news);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse ArticleList failed");
			}
		}
		return list;
	}
}
