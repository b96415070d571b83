/*
 * Fetches the tips category list from the "service" command with method "ka" and stores the parsed
 * list in categorys once doWork returns.
 */
package com.peldavik.module.tips.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.tips.model.TipsCategory;
import com.peldavik.module.tips.model.TipsCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetTipsCategoriesTask extends BaseTask {

	private static final String TAG = GetTipsCategoriesTask.class.getSimpleName();
	private static String API = "service";
	public ArrayList<TipsCategory> categorys = null;

	public GetTipsCategoriesTask() {
		// 设置接口
		setCommand(API);
		// 设置任务ID
		setTaskId(TaskID.TASK_GET_Tips_CATEGORIES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("method", "ka");
		try {
			String response = doPost(requestData);
			categorys = TipsCategoryList.getCategoriesFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
