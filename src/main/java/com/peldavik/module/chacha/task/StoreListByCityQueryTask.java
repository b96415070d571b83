/*
 * Lists the stores in one city for a barcode. doWork posts barcode and store_city_id with method
 * "fd" to the "service" command and parses the reply into storeList.
 */
package com.peldavik.module.chacha.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.chacha.model.StoreList;

import java.util.HashMap;

/**
 * 获取单店列表
 */
public class StoreListByCityQueryTask extends BaseTask {
	private final static String TAG = StoreListByCityQueryTask.class
			.getSimpleName();

	private final static String API = "service";

	public String barcode = "";

	public String store_city_id = "";

	public StoreList storeList = null;

	public StoreListByCityQueryTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_QUERY_STORECITYINFO);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "fd");
		params.put("barcode", barcode);
		params.put("store_city_id", store_city_id);
		String ret;
		try {
			ret = doPost(params);
			// If this parse throws, the catch marks the task failed, storeList stays null for a
			// fresh task, and the raw reply is not logged.
			storeList = StoreList.getStoreListFromJson(ret);
			LogUtil.log(TAG, ret);

		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
