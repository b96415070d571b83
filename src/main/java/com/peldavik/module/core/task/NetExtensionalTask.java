/*
 * Posts method code xa with parameter plus the device location and the user's province and city to
 * the shared service endpoint. The reply is only logged, never parsed, so callers learn nothing
 * beyond whether the task failed and its error message.
 */
package com.peldavik.module.core.task;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;

import java.util.HashMap;

public class NetExtensionalTask extends BaseTask {
	private static final String TAG = NetExtensionalTask.class.getSimpleName();
	private static String API = "service";
	public String parameter = "";

	public NetExtensionalTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_NET_EXTENSIONAL);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "xa");
		params.put("parameter", parameter);
		// Location and region are read from the application context each time doWork runs, so they
		// reflect the context's values at that moment rather than at construction.
		params.put("longitude", ePortalApplication.getContext().getLongitude());
		params.put("latitude", ePortalApplication.getContext().getLatitude());
		params.put("province", ePortalApplication.getContext().getUser_Province());
		params.put("city", ePortalApplication.getContext().getUser_CityName());
		try {
			String result = doPost(params);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
