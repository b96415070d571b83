/*
 * Posts only method code ha to the shared service endpoint and parses the reply into
 * webPluginInfoList. It takes no caller input. On any exception the task is flagged failed with
 * its message and the list is not assigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.WebPluginInfoList;

import java.util.HashMap;

public class GetActionListTask extends BaseTask {
	private static final String TAG = GetActionListTask.class.getSimpleName();
	private static final String API = "service";
	public WebPluginInfoList webPluginInfoList = null;
	
	public GetActionListTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GETACTIONLIST);
		setTaskDesc(TAG);
	}
	
	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method", "ha");
		try {
			// Parsing precedes logging, so an unparsable reply is not logged.
			String result = doPost(params);
			webPluginInfoList = WebPluginInfoList.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
