/*
 * Sends the caller's list string with method "gc" to the "service" command. The reply is parsed
 * into mResponse. A request failure marks the task failed and keeps the exception message.
 */
package com.peldavik.module.subscribe.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class PostSubscribeTask extends BaseTask {
	private static final String TAG = PostSubscribeTask.class.getSimpleName();
	private static final String API = "service";
	
	public ResultResponse mResponse = null;
	/**
	 * Must be set before doWork runs; it is passed as-is as the "list" parameter.
	 */
	public String list;
	
	public PostSubscribeTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_POST_Subscribe);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("method", "gc");
		paras.put("list", list);
		try {
			String result = doPost(paras);
			// Stays null if doPost throws, because the assignment is skipped.
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}

}
