/*
 * Posts method code fk with the caller-set code to the shared service endpoint and parses the
 * reply into response. If the post or the parse throws, the task is flagged failed with the
 * exception message and response keeps its previous value.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.FK_ScanCompleteResponse;

import java.util.HashMap;

public class FK_ScanCompleteTask extends BaseTask{
	private static final String TAG = FK_ScanCompleteTask.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public FK_ScanCompleteResponse response = null;
	
	public FK_ScanCompleteTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_SCAN_COMPLETE_FK);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fk");
		params.put("code", code);
		
		try {
			// Parsing runs before logging, so a failed parse leaves the raw reply unlogged.
			String result = doPost(params);
			response = FK_ScanCompleteResponse.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
