/*
 * Fetches the full promotion category list with method "ca". It takes no other parameters.
 */
package com.peldavik.module.promotion.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.promotion.model.PromotionCategory;
import com.peldavik.module.promotion.model.PromotionCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionCategoriesTask extends BaseTask {
	private static final String TAG = PromotionCategoriesTask.class
			.getSimpleName();

	private static String API = "service";

	/**
	 * Null until doWork finishes a post. After that it holds a list, possibly empty, because
	 * getCategoriesFromJson never returns null.
	 */
	public ArrayList<PromotionCategory> categorys = null;

	public PromotionCategoriesTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_GET_PROMOTION_CATEGORIES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("method", "ca");
		String result;
		try {
			result = doPost(hashMap);
			categorys = PromotionCategoryList.getCategoriesFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}
}
