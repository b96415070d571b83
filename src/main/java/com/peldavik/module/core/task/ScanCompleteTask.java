/*
 * Posts method code fa with the caller-set code to the shared service endpoint and parses the
 * reply into scanCompleteResponse. An exception from posting or parsing flags the task failed with
 * its message, and the field keeps its previous value.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ScanCompleteResponse;

import java.util.HashMap;

public class ScanCompleteTask extends BaseTask{
	private static final String TAG = ScanCompleteTask.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public ScanCompleteResponse scanCompleteResponse = null;
	
	public ScanCompleteTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_SCAN_COMPLETE);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fa");
		params.put("code", code);
		
		try {
			String result = doPost(params);
			// Parsing runs before logging, so an unparsable reply leaves no log entry.
			scanCompleteResponse = ScanCompleteResponse.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
