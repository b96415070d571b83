/*
 * Background task that posts the method "da" request with no other parameters and stores the
 * parsed category list in categorys. The field stays null until doWork completes a post.
 */
package com.peldavik.module.smactivities.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.smactivities.model.SMActivitysCategory;
import com.peldavik.module.smactivities.model.SMActivitysCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class SMActitvtysCategoriesTask extends BaseTask {
    private static final String TAG = SMActitvtysCategoriesTask.class
            .getSimpleName();
    private static String API = "service";
    public ArrayList<SMActivitysCategory> categorys = null;

    public SMActitvtysCategoriesTask() {
        super();
        setCommand(API);
        // Task id 23 separates this result from other tasks in callbacks that switch on getTaskId.
        setTaskId(TaskID.TASK_GET_SMACTITVTY_CATEGORIES);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("method", "da");

        try {
            // When doPost throws, categorys stays null and the result is marked failed. A reply
            // that cannot be parsed still sets categorys, to an empty list.
            String result = doPost(map);
            categorys = SMActivitysCategoryList.getCategoriesFromJson(result);
            LogUtil.log(TAG, result);

        } catch (Exception e) {
            setResultOK(false);
            setErrMsg(e.getMessage());
        }
    }
}
