/*
 * A BaseTask that posts a "ya" request with the bdate and sdate values and parses the reply into
 * ARInfo objects in arinfos.
 */
package com.peldavik.module.ar.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.ar.model.ARInfo;
import com.peldavik.module.ar.model.ARInfoList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetARDataTask extends BaseTask {
    private static final String TAG = GetARDataTask.class.getSimpleName();

    private static final String API = "service";

    /**
     * Sent as they are, so callers set both before the task runs; otherwise empty strings are
     * posted.
     */
    public String bDate = "";
    public String sDate = "";
    /**
     * Stays null until doWork gets a reply from the post. Parse failures give an empty list here,
     * not an exception.
     */
    public ArrayList<ARInfo> arinfos = null;

    public GetARDataTask() {
        super();
        setCommand(API);
        setTaskId(TaskID.TASK_GETARDATA);
        setTaskDesc(TAG);
    }

    @Override
    public void doWork() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "ya");
        params.put("bdate", bDate);
        params.put("sdate", sDate);
        String result;
        try {
            result = doPost(params);

            arinfos = ARInfoList.getArInfosFromJson(result);
            LogUtil.d(TAG, result);

        } catch (Exception e) {
            // Reached when doPost throws, since parsing catches its own errors; arinfos then keeps
            // its previous value.
            setResultOK(false);
            setErrMsg(e.getMessage());
        }

    }
}
