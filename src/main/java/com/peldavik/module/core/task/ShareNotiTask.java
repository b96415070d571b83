/*
 * Posts method code zi with the caller-set id to the shared service endpoint and parses the reply
 * into mResponse. id defaults to an empty string. On any exception the task is marked not OK with
 * the message and mResponse is not assigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class ShareNotiTask extends BaseTask {
	private static final String TAG = ShareNotiTask.class.getSimpleName();
	private static final String API = "service";
	public String id="";
	public ResultResponse mResponse = null;

	public ShareNotiTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_sharenoti);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "zi");
		params.put("id", id);
		try {
			String result = doPost(params);
			// The raw reply is logged only after a successful parse.
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
