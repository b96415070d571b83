/*
 * Fetches the address list by posting only the method key, then parses the raw reply with
 * AdderssListResponse.getObjectFromJson. mResponse stays null until doWork finishes without an
 * exception.
 */
package com.peldavik.module.settings.address.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.address.model.AdderssListResponse;

import java.util.HashMap;

public class GetAddressListTask extends BaseTask {
	private static final String API = "service";
	private static final String TAG = GetAddressListTask.class.getSimpleName();

	public GetAddressListTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_addresslist);
		setTaskDesc(TAG);
	}

	public AdderssListResponse mResponse = null;

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "ze");

		try {
			// Exceptions here set the failure flag and message. A reply whose list fails to parse
			// still yields a non-null mResponse, because the parser catches its own errors.
			String result = doPost(hashMap);
			mResponse = AdderssListResponse.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
