/*
 * Sends method code fm with code to the shared service endpoint and stores the parsed reply in
 * Response. If posting or parsing throws, the task is marked failed with the exception message and
 * Response is not replaced.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.FM_Response;

import java.util.HashMap;

public class FM_Task extends BaseTask{
	private static final String TAG = FM_Task.class.getSimpleName();
	private static final String API = "service";
	public String code = "";
	public FM_Response Response = null;
	
	public FM_Task() {
		setCommand(API);
		setTaskId(TaskID.TASK_FM);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "fm");
		params.put("code", code);
		
		try {
			// The raw reply is logged only when parsing succeeds.
			String result = doPost(params);
			Response = FM_Response.getScanCompleteResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
