/*
 * Background task that posts the "ja" service method with no other parameters and stores the
 * parsed category list in categorys. If doPost throws, the field is not assigned and the failure
 * is recorded through setResultOK and setErrMsg.
 */
package com.peldavik.module.yxf.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.yxf.model.YXFCategory;
import com.peldavik.module.yxf.model.YXFCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetYXFCategoriesTask extends BaseTask{
	
	private static final String TAG = GetYXFCategoriesTask.class.getSimpleName();
	
	private static String API = "service";
	
	public ArrayList<YXFCategory> categorys = null;
	
	public GetYXFCategoriesTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_YXF_CATEGORIES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "ja");
		try {
			String result = doPost(hashMap);
			categorys = YXFCategoryList.getCategoriesFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
