/*
 * Posts method code za1 with realname to the shared service endpoint and parses the reply into
 * editUserInfo. Set realname before doWork.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class EditUserInfoTask extends BaseTask {
	private static final String TAG = EditUserInfoTask.class.getSimpleName();
	private static final String API = "service";
	public ResultResponse editUserInfo = null;
	public String realname;

	public EditUserInfoTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_EDIT_USERINFO);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "za1");
		params.put("realname", realname);	
		
		try {
			String result = doPost(params);
			editUserInfo = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
