/*
 * Posts a delete request for one address, sending a fixed method key and the id set by the caller,
 * then parses the reply into a ResultResponse. Callers set id before doWork and read mResponse
 * afterwards.
 */
package com.peldavik.module.settings.address.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class DelAddressTask extends BaseTask {
	private static final String API = "service";
	private static final String TAG = DelAddressTask.class.getSimpleName();

	public DelAddressTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_DEL_address);
		setTaskDesc(TAG);
	}

	public ResultResponse mResponse = null;
	public String id = "";

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "zg");
		hashMap.put("id", id);

		try {
			// Any exception thrown here marks the task failed and stores its message. If it is
			// thrown before the assignment, mResponse stays null.
			String result = doPost(hashMap);
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
