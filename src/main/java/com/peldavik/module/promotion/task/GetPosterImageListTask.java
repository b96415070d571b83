/*
 * Posts method "cc" with a doc_id to the "service" command and parses the reply into a
 * PosterImageList.
 */
package com.peldavik.module.promotion.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.smactivities.model.PosterImageList;

import java.util.HashMap;

public class GetPosterImageListTask extends BaseTask {
	private static final String TAG = GetPosterImageListTask.class
			.getSimpleName();

	private static String API = "service";

	public PosterImageList mArticleList = null;
	public String doc_id = "";

	public GetPosterImageListTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_GET_POSTER_IMAGE_LIST);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		// doc_id is sent as set by the caller, "" by default.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "cc");
		hashMap.put("doc_id", doc_id);
		String result;
		try {
			result = doPost(hashMap);
			mArticleList = PosterImageList.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}
}
