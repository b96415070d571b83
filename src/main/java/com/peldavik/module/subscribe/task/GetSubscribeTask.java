/*
 * Posts method "gb1" to the "service" command and parses the reply into mResponse. If the request
 * throws, the task is marked failed and keeps the exception message.
 */
package com.peldavik.module.subscribe.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.subscribe.model.SubscribeResponse;

import java.util.HashMap;

public class GetSubscribeTask extends BaseTask {
	private static final String TAG = GetSubscribeTask.class.getSimpleName();
	private static final String API = "service";
	
	/**
	 * Stays null when doPost throws, so callers should check the result flag before reading it.
	 */
	public SubscribeResponse mResponse = null;
	
	public GetSubscribeTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_Subscribe);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("method", "gb1");
		try {
			String result = doPost(paras);
			mResponse = SubscribeResponse.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			// Parsing problems are caught inside SubscribeResponse, so only request failures reach
			// this branch.
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}

}
