/*
 * Asks the service endpoint for the whole user-task list in one call, sending only a method
 * parameter, and keeps the parsed reply in mResponse for UserTaskListActivity.
 */
package com.peldavik.module.settings.usertask.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.usertask.model.UserTaskListResponse;

import java.util.HashMap;

public class GetUserTaskListTask extends BaseTask {
	private static final String TAG = GetUserTaskListTask.class.getSimpleName();

	private static final String API = "service";
	
	/**
	 * Stays null when doPost throws, and the result is then marked failed. UserTaskListActivity
	 * reads it only after isResultOK.
	 */
	public UserTaskListResponse mResponse = null;

	public GetUserTaskListTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_usertask);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "zh");// 方法

		try {
			String result = doPost(hashMap);
			mResponse = UserTaskListResponse.getObjectFromJson(result);

			// The raw reply is logged only after the post and the parse have both returned.
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
