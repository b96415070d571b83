/*
 * Parses a service response into an article list and a focus-news list. getObjectFromJson first
 * lets the inherited IsError check the raw text. It then reads the response object's articles
 * array and its focus array, in that order, handing each entry to the item class's own parser.
 */
package com.peldavik.module.news.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleList extends ErrorResponse {

    private static final long serialVersionUID = -594055628838143407L;

    private static final String TAG = ArticleList.class.getSimpleName();
    /**
     * Both lists start empty and are only appended to, so callers always get non-null lists.
     */
    public ArrayList<Article> articles = new ArrayList<Article>();
    public ArrayList<FocusNews> focusNews = new ArrayList<FocusNews>();

    public static ArticleList getObjectFromJson(String json) {
        ArticleList articleList = new ArticleList();
        // When the text is reported as an error, the object is returned with both lists empty.
        if (articleList.IsError(json)){
            return articleList;
        }
        try {
            JSONObject jsArticleList = new JSONObject(json);
            JSONObject jsresponse = jsArticleList.optJSONObject("response");
            // parse articles
            JSONArray jsArray = jsresponse.optJSONArray("articles");
            int size = jsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsObj = jsArray.getJSONObject(i);
                articleList.articles.add(Article.getObjectFromJson(jsObj));
            }
            // parse focus
            jsArray = jsresponse.optJSONArray("focus");
            size = jsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsObj = jsArray.getJSONObject(i);
                articleList.focusNews.add(FocusNews.getObjectFromJson(jsObj));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse ArticleList failed");
        }

        return articleList;
    }

}
