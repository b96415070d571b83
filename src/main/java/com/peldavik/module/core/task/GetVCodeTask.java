/*
 * Requests method code zc for the caller-set mobile from the shared service endpoint and parses
 * the reply into mResponse. An exception from posting or parsing marks the task failed with its
 * message and leaves mResponse unassigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class GetVCodeTask extends BaseTask {
	private static final String TAG = GetVCodeTask.class.getSimpleName();
	private static final String API = "service";
	public String mobile;
	public ResultResponse mResponse = null;

	public GetVCodeTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GETVCODE);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "zc");
		params.put("mobile", mobile);
		try {
			String result = doPost(params);
			// Logging follows parsing, so a reply that fails to parse is not logged.
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
