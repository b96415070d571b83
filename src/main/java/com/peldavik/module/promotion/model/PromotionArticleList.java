/*
 * Parses a JSON string into PromotionArticle objects read from the images array under response,
 * and returns an empty list when IsError flags the string.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionArticleList extends ErrorResponse
{
    private static final String TAG = PromotionArticleList.class.getSimpleName();
    public ArrayList articles = new ArrayList();

    public static PromotionArticleList parse(String jsonString)
    {
    	PromotionArticleList list = new PromotionArticleList();
    	if (!list.IsError(jsonString))
    	{
    		try
    		{
    			JSONObject json = new JSONObject(jsonString);
    			JSONObject response = json.optJSONObject("response");
    			// Articles come from the same images key the poster list reads. A missing response
    			// or array throws inside the try, so articles stays empty and only a log line
    			// records it.
    			JSONArray jsonArticles = response.optJSONArray("images");

    			int n = jsonArticles.length();
    			for (int i=0; i<n; i++)
    			{
    				JSONObject articleJson = jsonArticles.getJSONObject(i);
    				PromotionArticle article = PromotionArticle.fromJson(articleJson);
    				list.articles.add(article);
    			}
    		}
    		catch (Exception e)
    		{
    			LogUtil.e(TAG, "parse SMActivitysArticle failed");
    		}
    	}

        return list;
    }
}
