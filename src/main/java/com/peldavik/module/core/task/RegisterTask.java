/*
 * Posts only method code zb to the shared service endpoint and parses the reply into register. It
 * needs no caller input. If posting or parsing throws, the task is marked failed with the message
 * and register stays unassigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.Register;

import java.util.HashMap;

public class RegisterTask extends BaseTask {
	private static final String TAG = RegisterTask.class.getSimpleName();
	private static String API = "service";
	public Register register = null;

	public RegisterTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_REGISTER);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "zb");
		try {
			String result = doPost(params);
			// A reply that fails to parse is not logged.
			register = Register.getRegisterFromJson(result);			
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
