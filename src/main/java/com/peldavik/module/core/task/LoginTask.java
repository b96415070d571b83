/*
 * Posts method code zd with the caller-set mobile and vcode to the shared service endpoint and
 * parses the reply into mResponse. Set both fields before doWork. Any exception marks the task not
 * OK with its message, and mResponse is not assigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class LoginTask extends BaseTask {
	private static final String TAG = LoginTask.class.getSimpleName();
	private static final String API = "service";
	public String mobile;
	public String vcode;
	public ResultResponse mResponse = null;

	public LoginTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_VERIFYCODE);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "zd");
		params.put("vcode", vcode);
		params.put("mobile", mobile);
		
		try {
			String result = doPost(params);
			// The raw reply is logged only if parsing succeeds.
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
