/*
 * Requests the images of one document by doc_id and parses them into mArticleList. Set doc_id
 * before calling doWork. If doPost throws, the list stays null and resultOK becomes false;
 * otherwise it holds the parsed list, possibly empty.
 */
package com.peldavik.module.imagenews.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.model.ImageNewsList;

import java.util.HashMap;

public class GetImageNewsListTask extends BaseTask {
	private static final String TAG = GetImageNewsListTask.class
			.getSimpleName();

	public ImageNewsList mArticleList;
	private static String API = "service";
	/**
	 * Left empty unless the caller sets it, in which case an empty doc_id is posted.
	 */
	public String doc_id = "";

	public GetImageNewsListTask() {
		mArticleList = null;
		setCommand(API);
		setTaskId(TaskID.TASK_GET_IMAGENEWS_LIST);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "bc");
		map.put("doc_id", this.doc_id);

		try {
			String response = this.doPost(map);
			mArticleList = ImageNewsList.getObjectFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			this.setResultOK(false);
			this.setErrMsg(e.getMessage());
		}
	}

}
