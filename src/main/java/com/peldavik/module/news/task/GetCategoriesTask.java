/*
 * Fetches the news category list from the service endpoint in a single post with no paging
 * parameters, and leaves the parsed list in categorys after doWork.
 */
package com.peldavik.module.news.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.news.model.Category;
import com.peldavik.module.news.model.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCategoriesTask extends BaseTask {
    private static final String TAG = GetCategoriesTask.class.getSimpleName();

   private static String API = "service";

    /**
     * Null until a post succeeds; a response that parses to nothing gives an empty list, not null.
     */
    public ArrayList<Category> categorys = null;

    public GetCategoriesTask() {
        setCommand(API);
        setTaskId(TaskID.TASK_GETCATEGORIES);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("method", "aa1");
        try {
            String data = doPost(paramters);
            categorys = CategoryList.getCategoriesFromJson(data);
            LogUtil.log(TAG, data);
        } catch (Exception e) {
            // A failed post marks the task as failed with the exception message and leaves
            // categorys null.
            this.setResultOK(false);
            this.setErrMsg(e.getMessage());
        }
    }

}
