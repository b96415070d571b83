/*
 * Holds one AR target parsed from the server list: its name, type, three URLs and the date of the
 * group it came in. The name also keys files in the app cache directory (<name>.xml, <name>.dat
 * and <name>.jpg), which the exist checks look for. Targets flagged as assets skip the xml and dat
 * checks and never time out. Expiry compares the stored yyyy-MM-dd date with AppConfig.AR_expired
 * through TimeUtil.getGapCount.
 */
package com.peldavik.module.ar.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.utils.TimeUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ARInfo implements Serializable {

    private static final long serialVersionUID = -4486954262033993528L;

    /**
     * Defaults to false, so parsed targets are backed by the cache; only setAssets(true) makes the
     * xml and dat checks and the expiry check pass.
     */
    private boolean isAssets = false;
    private String name;
    private String type;
    private String tUrl;
    private String pUrl;
    // url to the video
    private String vUrl;
    private String date;

    public String getName() {
        return name;
    }

    /**
     * Gives the same name the image check builds its cache path from, so "poster" gives
     * "poster.jpg".
     */
    public String getImgName() {
        return name + ".jpg";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public String getpUrl() {
        return pUrl;
    }

    public void setpUrl(String pUrl) {
        // A null or empty value is replaced by a fixed default logo URL, so getpUrl never returns
        // empty once this setter has run; a field that was never set is still null.
        this.pUrl = TextUtils.isEmpty(pUrl)?"http://m.newsportal.example/statics/images/v9/logo.jpg":pUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    // whether the target xml file exists
    public boolean isXMLFileExist() {
        File xml;
        // Asset targets report true without touching the file system.
        if( isAssets() ) {
            return true;
        }
        xml = new File(ePortalApplication.getAppCacheDir()
                + "/" + getName() + ".xml");
        return xml.exists() ;
    }

    // whether the target dat file exists
    public boolean isDatFileExist() {
        File dat;
        if( isAssets() ) {
            return true;
        }
        dat = new File(ePortalApplication.getAppCacheDir()
                + "/" + getName() + ".dat");
        return dat.exists();
    }

    // whether the image file exists
    public boolean isImgFileExist() {
        // Unlike the xml and dat checks, this one ignores isAssets and always looks in the cache
        // directory.
        File img = new File(ePortalApplication.getAppCacheDir()
                + "/" + getName() + ".jpg");
        return img.exists();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("name:" + name + ", tUrl:" + tUrl + ", pUrl:" + pUrl + ", vUrl:" + vUrl);
        return buffer.toString();
    }

    /**
     * Missing keys come back from optString as empty strings, not null. A null object yields an
     * ARInfo whose fields are all null, with isAssets false.
     */
    public static ARInfo getARInfoFromJson(JSONObject jsObj, String strDate) {
        ARInfo arInfo = new ARInfo();
        if (jsObj != null) {
            arInfo.setName(jsObj.optString("name"));
            arInfo.setType(jsObj.optString("type"));
            arInfo.settUrl(jsObj.optString("turl"));
            arInfo.setpUrl(jsObj.optString("purl"));
            arInfo.setvUrl(jsObj.optString("vurl"));
            arInfo.setDate(strDate);
        }
        return arInfo;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean isAssets) {
        this.isAssets = isAssets;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static boolean isTimeOut(String date) {
        // Starts as timed out, so a string not in yyyy-MM-dd form counts as expired. Only a parsed
        // date whose gap to now is at most AppConfig.AR_expired clears it.
        boolean timeout = true;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date targetDate = simpleDateFormat.parse(date);
            if (TimeUtil.getGapCount(targetDate, new Date()) <= AppConfig.AR_expired) {
                timeout = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeout;

    }

    @SuppressLint("SimpleDateFormat")
    public boolean isTimeOut() {
        // Asset targets never expire, whatever their date.
        if( isAssets ) {
            return false;
        }
        return isTimeOut(date);
    }
}
