/*
 * Holds one activity article's data as strings, filled from a JSON object by fromJson. The state
 * is kept as text and turned into a number only when getStateCode is called. Equality and hashing
 * both use the id alone, so collections treat articles with the same id as one item.
 */
package com.peldavik.module.smactivities.model;

import com.peldavik.module.core.model.ErrorResponse;

import org.json.JSONObject;

public class SMActivitysArticle extends ErrorResponse {
    private String  state;
    private String  id;
    private String  thumb;
    private String  title;
    private String  url;
    private String  summary;
    private String  date;
    private String  longitude;
    private String  label;
    private String  startTime;
    private String  endTime;

    /**
     * A null json yields an article whose fields are all null; otherwise optString stores an empty
     * string for each missing key, so ids set here are never null. The JSON keys start_time and
     * end_time fill startTime and endTime.
     */
    public static SMActivitysArticle fromJson(JSONObject json) {
        SMActivitysArticle article = new SMActivitysArticle();
        if (json != null) {
            article.setId(json.optString("id"));
            article.setThumb(json.optString("thumb"));
            article.setTitle(json.optString("title"));
            article.setSummary(json.optString("summary"));
            article.setDate(json.optString("date"));
            article.setUrl(json.optString("url"));
            article.setLongitude(json.optString("longitude"));
            article.setState(json.optString("state"));
            article.setLabel(json.optString("label"));
            article.setStartTime(json.optString("start_time"));
            article.setEndTime(json.optString("end_time"));
        }
        return article;
    }

    /**
     * Any text that is not a whole number falls back to 0: "3" gives 3, while "", "3.5" or a null
     * state give 0, because Integer.parseInt throws and the catch swallows it.
     */
    public int getStateCode() {
        int stateCode = 0;
        try {
            stateCode = Integer.parseInt(state);
        } catch (Exception e) {
            // not a number: keep 0
        }

        return stateCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, so two articles with the same id but different titles or states
        // are equal.
        if (o != null && o instanceof SMActivitysArticle) {
            SMActivitysArticle article = (SMActivitysArticle) o;
            // Two articles without an id are equal to each other only.
            return id == null ? article.getId() == null : id.equals(article.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Derived from the id alone to match equals, so equal articles get equal hash codes; a
        // null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Shows only title, id and thumb, each printed as null when unset.
        return "title:" + title + ", id:" + id + ", image:" + thumb;
    }
}
