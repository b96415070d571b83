/*
 * Requests the category list with only the method parameter and parses it into categorys. The
 * field stays null until doPost returns. After a reply it always holds a list, empty when the
 * response reports an error. If doPost throws, resultOK is set false with the exception message.
 */
package com.peldavik.module.imagenews.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.model.ImageNewsCategory;
import com.peldavik.module.imagenews.model.ImageNewsCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetImageNewsCategoriesTask extends BaseTask {

    private static final String TAG = GetImageNewsCategoriesTask.class.getSimpleName();

    public ArrayList<ImageNewsCategory> categorys;
    private static String API = "service";

    public GetImageNewsCategoriesTask() {
        categorys = null;
        setCommand(API);
        setTaskId(TaskID.TASK_GET_IMAGENEWS_CATEGORIES);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "ba");
       
        try {
            String response = this.doPost(map);
            // getCategoriesFromJson never returns null, so a non-null categorys here means the
            // request went through.
            this.categorys = ImageNewsCategoryList.getCategoriesFromJson(response);
            LogUtil.log(TAG, response);
        } catch (Exception e) {
            this.setResultOK(false);
            this.setErrMsg(e.getMessage());
        }
    }

}
