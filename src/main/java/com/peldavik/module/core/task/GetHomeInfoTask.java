/*
 * Posts method code ga2 with timestamp and city to the shared service endpoint and parses the
 * reply into homeData. Failures mark the task not OK with the exception message and leave homeData
 * unassigned.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.HomeData;
import com.zenmerex.smartcode.ePortalApplication;

import java.util.HashMap;

public class GetHomeInfoTask extends BaseTask {
	private static final String TAG = GetHomeInfoTask.class.getSimpleName();
	private static String API = "service";
	public HomeData homeData = null;
	public String tag = "";
	public String timestamp = "";
	/**
	 * city is read from the application context when the task object is built, not when doWork
	 * runs, so a later change in the context is missed unless the caller reassigns this field.
	 */
	public String city = ePortalApplication.getContext().getUser_City();

	public GetHomeInfoTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_HOME);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "ga2");
		params.put("timestamp", timestamp);
		params.put("city", city);
		
		try {
			String result = doPost(params);
			// The raw reply is logged before parsing and again after it under the same tag text,
			// so a reply that fails to parse still shows up once.
			LogUtil.log("GetHomeInfoTask", result);
			homeData = HomeData.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
