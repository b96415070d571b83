/*
 * Posts method code fl with code to the shared service endpoint and parses the reply into
 * response. An exception from posting or parsing marks the task not OK, stores the message, and
 * leaves response as it was.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.FL_ScanCompleteResponse;

import java.util.HashMap;

public class FL_ScanCompleteTask extends BaseTask{
	private static final String TAG = FL_ScanCompleteTask.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public FL_ScanCompleteResponse response = null;
	
	public FL_ScanCompleteTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_SCAN_COMPLETE_FL);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fl");
		params.put("code", code);
		
		try {
			// Logging follows parsing, so a reply that fails to parse never reaches the log.
			String result = doPost(params);
			response = FL_ScanCompleteResponse.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
