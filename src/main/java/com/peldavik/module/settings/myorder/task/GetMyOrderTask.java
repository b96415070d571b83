/*
 * Posts a paged request carrying method, status, page size and page number, then parses the reply
 * into mResponse. Callers set status and page_number before doWork. If an exception is thrown, the
 * task is marked failed with that exception's message.
 */
package com.peldavik.module.settings.myorder.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.myorder.model.MyOrderResponse;

import java.util.HashMap;

public class GetMyOrderTask extends BaseTask {
    private static final String TAG = GetMyOrderTask.class.getSimpleName();

    public MyOrderResponse mResponse = null;
    public int status;
    public int page_number;
    private static final String API = "service";

    /**
     * The task id and the "service" command identify this request to BaseTask.
     */
    public GetMyOrderTask() {
        setCommand(API);
        setTaskId(TaskID.TASK_GETMYORDER);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "fp");
        hashMap.put("status", status + "");
        // The page size is fixed at 20, whatever page_number is.
        hashMap.put("page_size", 20 + "");
        hashMap.put("page_number", page_number + "");

        try {
            String result = doPost(hashMap);
            // Parsing comes before logging, so a parse exception reaches the catch block below
            // without the raw reply being logged.
            mResponse = MyOrderResponse.getObjectFromJson(result);
            LogUtil.log(TAG, result);
        } catch (Exception e) {
            setResultOK(false);
            setErrMsg(e.getMessage());
        }

    }
}
