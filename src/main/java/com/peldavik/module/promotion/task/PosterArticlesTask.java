/*
 * Requests one page of poster articles for a category, method "cb", and parses the reply into a
 * PosterArticleList.
 */
package com.peldavik.module.promotion.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.smactivities.model.PosterArticleList;

import java.util.HashMap;

public class PosterArticlesTask extends BaseTask {
	private static final String TAG = PosterArticlesTask.class.getSimpleName();

	private static String API = "service";

	public PosterArticleList mArticleList = null;
	public String cateId = "";
	/**
	 * Sent as "-1" if the caller does not set a page.
	 */
	public int pageNumber = -1;

	public PosterArticlesTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_GET_PROMOTION_ARTIVLES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "cb");
		hashMap.put("cate_id", cateId);
		hashMap.put("page_number", "" + pageNumber);
		// The page size is fixed at 20 items per request.
		hashMap.put("page_size", "20");
		LogUtil.log(TAG, "cate_id=" + cateId);
		String result;
		try {
			result = doPost(hashMap);
			mArticleList = PosterArticleList.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}
}
