/*
 * Holds a thumb and summary pair read from a JSON object. getObjectFromJson fills both with
 * optString, so a missing key becomes an empty string. Equality depends on thumb alone.
 */
package com.peldavik.module.promotion.model;

import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

public class PosterImage extends ErrorResponse
{
    private String thumb;
    private String summary;

    public static PosterImage getObjectFromJson(JSONObject json)
    {
        PosterImage image = new PosterImage();

        // A null JSON object yields an image whose fields stay null rather than empty.
        if (json != null)
        {
            image.setThumb(json.optString("thumb"));
            image.setSummary(json.optString("summary"));
        }

        return image;
    }

    public String getThumb()
    {    
        return this.thumb;
    }

    public void setThumb(String thumb)
    {    
        this.thumb = thumb;
    }

    public String getSummary()
    {    
        return this.summary;
    }

    public void setSummary(String summary)
    {    
        this.summary = summary;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean ret = false;
        if ((obj != null) && (obj instanceof PosterImage))
        {
            PosterImage image = (PosterImage)obj;
            // Only thumb is compared, so two images with the same thumb but different summaries
            // are equal.
            ret = thumb.equals(image.getThumb());
        }
        return ret;
    }

    @Override
    public String toString()
    {
        return "thumb:" + thumb;
    }
}
