/*
 * Posts method code fi with the caller-set code to the shared service endpoint and parses the
 * reply into response. If the post or the parse throws, the task is flagged failed with the
 * exception message and response keeps its previous value.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.FI_ScanCompleteResponse;

import java.util.HashMap;

public class FI_ScanCompleteTask extends BaseTask{
	private static final String TAG = FI_ScanCompleteTask.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public FI_ScanCompleteResponse response = null;
	
	public FI_ScanCompleteTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_SCAN_COMPLETE_FI);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fi");
		params.put("code", code);
		
		try {
			// The reply is logged only after it parses without throwing.
			String result = doPost(params);
			response = FI_ScanCompleteResponse.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
