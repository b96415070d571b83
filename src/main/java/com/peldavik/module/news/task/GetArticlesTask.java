/*
 * Requests one page of articles for a category from the service endpoint and keeps the parsed
 * result. Callers set cateId and pageNumber, then call doWork. doWork posts the parameters through
 * the inherited doPost and stores the parsed list in mArticleList.
 */
package com.peldavik.module.news.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.news.model.ArticleList;

import java.util.HashMap;

public class GetArticlesTask extends BaseTask {
    private static final String TAG = GetArticlesTask.class.getSimpleName();

   private static String API = "service";


    /**
     * Null until a post succeeds; it stays null when doPost throws.
     */
    public ArticleList mArticleList = null;
    public String cateId = "";
    /**
     * Sent as text; if left unset, it goes out as "-1".
     */
    public int pageNumber = -1;

    public GetArticlesTask() {
        setCommand(API);
        setTaskId(TaskID.TASK_GETARTIVLES);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> paramters = new HashMap<String, String>();
        paramters.put("method", "ab");
        paramters.put("cate_id", cateId);
        paramters.put("page_number", pageNumber+"");
        // Page size is fixed at 20 items per request.
        paramters.put("page_size", "20");
        LogUtil.log(TAG, "cate_id=" + cateId);
        try {
            String data = doPost(paramters);
            mArticleList = ArticleList.getObjectFromJson(data);
            LogUtil.log(TAG, data);
        } catch (Exception e) {
            this.setResultOK(false);
            this.setErrMsg(e.getMessage());
        }
    }

}
