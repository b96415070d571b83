/*
 * Background task that posts a paged article request for one category and parses the reply into
 * mArticleList. The caller sets cateId, pageNumber and timestamp before the task runs. doWork
 * sends them, together with a fixed page size of 20, through doPost.
 */
package com.peldavik.module.smactivities.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.smactivities.model.SMActivitysArticle1List;

import java.util.HashMap;

public class SMActitvtysArticles1Task extends BaseTask {
    private static final String TAG = SMActitvtysArticles1Task.class
            .getSimpleName();
    private static String API = "service";
    public SMActivitysArticle1List mArticleList = null;
    public String cateId = "";
    /**
     * If the caller leaves this unset, the request carries page_number "-1".
     */
    public int pageNumber = -1;
    public String timestamp = "";

    public SMActitvtysArticles1Task() {
        super();
        setCommand(API);
        // Task id 24 lets a finished callback that switches on getTaskId tell this result apart
        // from other tasks.
        setTaskId(TaskID.TASK_GET_SMACTITVTY_ARTIVLES);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("method", "db1");
        map.put("cate_id", cateId);
        map.put("page_number", "" + pageNumber);
        map.put("page_size", "20");
        map.put("timestamp", timestamp);

        LogUtil.log(TAG, "cate_id=" + cateId);

        try {
            // Only exceptions thrown by doPost reach the catch and mark the result as not OK.
            // Parse problems are swallowed inside getObjectFromJson, so a malformed reply still
            // counts as OK, with an empty or partial list.
            String result = doPost(map);
            mArticleList = SMActivitysArticle1List.getObjectFromJson(result);
            LogUtil.log(TAG, result);

        } catch (Exception e) {
            setResultOK(false);
            setErrMsg(e.getMessage());
        }
    }
}
