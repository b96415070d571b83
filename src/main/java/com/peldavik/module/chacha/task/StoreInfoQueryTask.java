/*
 * Fetches one store's details. doWork posts store_id with method "fg" to the "service" command and
 * parses the reply into storeInfo. If posting or parsing throws, the task is marked failed with
 * the exception message.
 */
package com.peldavik.module.chacha.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.chacha.model.StoreInfo;

import java.util.HashMap;

/**
 * 获取单店信息
 */
public class StoreInfoQueryTask extends BaseTask {
	private final static String TAG = StoreInfoQueryTask.class
			.getSimpleName();

	private final static String API = "service";

	/**
	 * Set this before doWork runs, because an unset id is posted as an empty string.
	 */
	public String store_id = "";

	public StoreInfo storeInfo = null;

	public StoreInfoQueryTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_QUERY_STOREINFO);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "fg");
		params.put("store_id", store_id);
		String ret;
		try {
			ret = doPost(params);
			storeInfo = StoreInfo.getStoreInfoFromJson(ret);
			LogUtil.log(TAG, ret);

		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
