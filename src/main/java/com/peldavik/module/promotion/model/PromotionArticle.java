/*
 * Models one article with id, thumb, title, summary, date, url and a longitude/latitude pair, all
 * kept as strings. fromJson copies each key with optString, so a missing key gives an empty
 * string, while a null object gives an article whose fields all stay null. Equality uses id only,
 * and toString shows title, id and thumb.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

public class PromotionArticle extends ErrorResponse
{
	private String id;
    private String thumb;
    private String title;
    private String summary;
    private String date;
    private String url;
    /**
     * longitude and latitude are set by fromJson but have no getter in this class.
     */
    private String longitude;
    private String latitude;

    public static PromotionArticle fromJson(JSONObject json)
    {
        PromotionArticle article = new PromotionArticle();

        if (json != null)
        {
        	article.setId(json.optString("id"));
            article.setThumb(json.optString("thumb"));
            article.setTitle(json.optString("title"));
            article.setSummary(json.optString("summary"));
            article.setDate(json.optString("date"));
            article.setUrl(json.optString("url"));
            article.setLongitude(json.optString("longitude"));
            article.setLatitude(json.optString("latitude"));
            
        }

        return article;
    }

    public String getId()
    {    
        return this.id;
    }

    public void setId(String id)
    {    
        this.id = id;
    }
    
    
    public String getThumb()
    {    
        return this.thumb;
    }

    public void setThumb(String thumb)
    {    
        this.thumb = thumb;
    }

    public String getTitle()
    {    
        return this.title;
    }

    public void setTitle(String title)
    {    
        this.title = title;
    }

    public String getSummary()
    {    
        return this.summary;
    }

    public void setSummary(String summary)
    {    
        this.summary = summary;
    }

    public String getDate()
    {    
        return this.date;
    }

    public void setDate(String date)
    {    
        this.date = date;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean ret = false;
        if ((obj != null) && (obj instanceof PromotionArticle))
        {
        	PromotionArticle article = (PromotionArticle)obj;
            // Only id decides equality, so two articles parsed from JSON that both lack an id each
            // get "" as id and compare equal.
            ret = id.equals(article.getId());
        }
        return ret;
    }
    public String getUrl()
    {    
        return this.url;
    }
    public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
    public void setLatitude(String latitude) {
    	this.latitude = latitude;
    }

    public void setUrl(String url)
    {    
        this.url = url;
    }
    
    @Override
    public String toString()
    {
        // summary, date, url and the coordinates are left out of this text.
        return "title:" + title + ", id:" + id + ", image:" + thumb;
    }
}
