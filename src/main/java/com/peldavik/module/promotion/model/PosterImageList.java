/*
 * Parses a JSON string into PosterImage objects taken from the images array under response, but
 * only when IsError from ErrorResponse does not flag the string.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosterImageList extends ErrorResponse
{
    private static final String TAG = PosterImageList.class.getSimpleName();
    public ArrayList images = new ArrayList();

    public static PosterImageList parse(String jsonString)
    {
    	PosterImageList list = new PosterImageList();
    	// When IsError reports an error, the list is returned with no images.
    	if (!list.IsError(jsonString))
    	{
    		try
    		{
    			JSONObject json = new JSONObject(jsonString);
    			JSONObject response = json.optJSONObject("response");
    			// optJSONObject returns null when response is absent, and the NullPointerException
    			// that follows is caught below, leaving images empty.
    			JSONArray jsonImages = response.optJSONArray("images");
    			
    			int n = jsonImages.length();
    			for (int i=0; i<n; i++)
    			{
    				// getJSONObject throws if an element is not an object; the loop then stops and
    				// images keeps the entries added before it.
    				JSONObject imageJson = jsonImages.getJSONObject(i);
    				PosterImage image = PosterImage.getObjectFromJson(imageJson);
    				list.images.add(image);
    			}
    		}
    		catch (Exception e)
    		{
    			LogUtil.e(TAG, "parse ImageNewsList failed");
    		}
    	}

        return list;
    }
}
