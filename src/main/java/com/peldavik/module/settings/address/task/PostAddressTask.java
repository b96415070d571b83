/*
 * Posts one address built from the fields the caller set on the task, then parses the reply into a
 * ResultResponse. Every field has a default (empty strings, code "0", isDefault "1"), so fields
 * the caller leaves alone are still sent.
 */
package com.peldavik.module.settings.address.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class PostAddressTask extends BaseTask {
	private static final String API = "service";
	private static final String TAG = PostAddressTask.class.getSimpleName();

	public PostAddressTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_POST_address);
		setTaskDesc(TAG);
	}

	public ResultResponse mResponse = null;
	public String id = "";
	public String code = "0";
	public String street = "";
	public String name = "";
	public String tel = "";
	public String zip = "";
	public String isDefault = "1";

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "zf");
		// A task left with the default empty id sends no id key at all. Every other key is always
		// present.
		if (!StringUtils.isEmpty(id)) {
			hashMap.put("id", id);
		}
		hashMap.put("code", code);
		hashMap.put("street", street);
		hashMap.put("name", name);
		hashMap.put("tel", tel);
		hashMap.put("zip", zip);
		// The server key is "default" while the field is isDefault, and it goes out as "1" unless
		// the caller changes it.
		hashMap.put("default", isDefault); // 默认1

		// Any exception from the post marks the task failed with its message and leaves mResponse
		// null.
		try {
			String result = doPost(hashMap);
			mResponse = ResultResponse.getResponseFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
