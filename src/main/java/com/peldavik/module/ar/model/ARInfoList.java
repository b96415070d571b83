/*
 * Turns the server's AR list reply into a flat list of ARInfo. Each entry of response.arlist
 * carries a date and a targets array, and every target is built with its group's date. Error
 * replies and a missing response object give an empty list.
 */
package com.peldavik.module.ar.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARInfoList extends ErrorResponse {

    private static final long serialVersionUID = -4486054262033993528L;
    
    private static final String TAG = ARInfoList.class.getSimpleName();

    private ArrayList<ARInfo> arInfos = new ArrayList<ARInfo>();

    public static ArrayList<ARInfo> getArInfosFromJson(String json) {
        ARInfoList arInfoList = new ARInfoList();
        
        // IsError comes from ErrorResponse; when it reports an error, the fresh empty list is
        // returned.
        if( arInfoList.IsError(json) ) {
            return arInfoList.arInfos;
        }
        
        try {
            JSONObject jsonObj = new JSONObject(json);

            jsonObj = jsonObj.optJSONObject("response");
            if( jsonObj == null ) {
                return arInfoList.arInfos;
            }
            // Any parse exception from here on is only logged, so the caller gets the targets
            // added before the failure. For example, if the second arlist entry lacks targets, the
            // first entry's targets are still returned, while a missing arlist gives an empty
            // list.
            JSONArray arList = jsonObj.getJSONArray("arlist");
            for (int i = 0; i < arList.length(); i++) {
                JSONArray targets = arList.getJSONObject(i).getJSONArray(
                        "targets");
                String date = arList.getJSONObject(i)
                        .getString("date");

                int targetCount = targets.length();
                for (int index = 0; index < targetCount; index++) {
                    arInfoList.arInfos.add(ARInfo.getARInfoFromJson(
                            targets.getJSONObject(index), date));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse ARInfoList failed");
        }

        return arInfoList.arInfos;
    }

}
