/*
 * Asks the service endpoint for one page of prize history and keeps the parsed reply in mResponse.
 * The caller sets page_number and status before the task runs, and doWork sends them with a fixed
 * page size of 20.
 */
package com.peldavik.module.settings.prizehistory.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.prizehistory.model.PrizeHistoryResponse;

import java.util.HashMap;

public class GetPrizeHistoryTask extends BaseTask {
    private static final String TAG = GetPrizeHistoryTask.class.getSimpleName();

    private static final String API = "service";

    public PrizeHistoryResponse mResponse = null;

    /**
     * Sent as its decimal string, so 3 goes out as "3". It stays 0 unless the caller sets it.
     */
    public int page_number;

    public int status;

    public GetPrizeHistoryTask() {
        setCommand(API);
        setTaskId(TaskID.TASK_GET_PRIZELIST);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "fh1");// 方法
        hashMap.put("status", status + "");
        hashMap.put("page_size", "20");
        hashMap.put("page_number", page_number + "");

        try {
            // Only failures thrown by doPost reach this catch. Parse errors are caught inside
            // PrizeHistoryResponse, so a malformed reply never calls setResultOK(false) here and
            // leaves an empty list in mResponse.
            String result = doPost(hashMap);
            mResponse = PrizeHistoryResponse.getObjectFromJson(result);

            LogUtil.log(TAG, result);
        } catch (Exception e) {
            setResultOK(false);
            setErrMsg(e.getMessage());
        }
    }
}
