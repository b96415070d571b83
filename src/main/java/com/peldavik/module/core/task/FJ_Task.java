/*
 * Sends method code fj together with code to the shared service endpoint and stores the parsed
 * reply in the Response field. When posting or parsing throws, the task records the failure and
 * its message, and Response is left unchanged.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.FJ_Response;

import java.util.HashMap;

public class FJ_Task extends BaseTask{
	private static final String TAG = FJ_Task.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public FJ_Response Response = null;
	
	public FJ_Task() {
		setCommand(API);
		setTaskId(TaskID.TASK_FJ);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fj");
		params.put("code", code);
		
		try {
			// A reply that fails to parse is not logged.
			String result = doPost(params);
			Response = FJ_Response.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
