/*
 * Queries a list of branch stores for a barcode, city id and store type id. Callers set the three
 * public string fields, then doWork posts them with method "fe" to the "service" command and
 * parses the reply into branchStoreList. If posting or parsing throws, the task is marked failed
 * and the exception message is kept.
 */
package com.peldavik.module.chacha.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.chacha.model.BranchStoreList;

import java.util.HashMap;

/**
 * 获取分店列表
 */
public class BranchStoreListQueryTask extends BaseTask {
	private final static String TAG = BranchStoreListQueryTask.class
			.getSimpleName();

	private final static String API = "service";

	public String barcode = "";

	public String store_city_id = "";

	public String store_type_id = "";

	public BranchStoreList branchStoreList = null;

	public BranchStoreListQueryTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_QUERY_BRANCHSHOPINFO);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("method", "fe");
		params.put("barcode", barcode);
		params.put("store_city_id", store_city_id);
		params.put("store_type_id", store_type_id);
		String ret;
		try {
			ret = doPost(params);
			branchStoreList = BranchStoreList.getStoreListFromJson(ret);
			// Logging comes after parsing, so a reply that fails to parse is never logged.
			LogUtil.log(TAG, ret);

		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
