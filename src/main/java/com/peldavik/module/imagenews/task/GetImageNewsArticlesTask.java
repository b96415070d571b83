/*
 * Requests one page of image-news articles for a category and parses the reply. The caller sets
 * cateId and pageNumber, then calls doWork, which blocks on doPost. mArticleList stays null if the
 * request throws, and in that case resultOK is false and errMsg holds the exception message.
 */
package com.peldavik.module.imagenews.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.imagenews.model.ImageNewsArticleList;

import java.util.HashMap;

public class GetImageNewsArticlesTask extends BaseTask {

	private static final String TAG = GetImageNewsArticlesTask.class
			.getSimpleName();

	public ImageNewsArticleList mArticleList;
	private static String API = "service";
	public String cateId = "";
	/**
	 * -1 marks an unset page, and ImageNewsFragment overwrites it with its mPage before doWork.
	 */
	public int pageNumber = -1;

	public GetImageNewsArticlesTask() {
		mArticleList = null;
		setCommand(API);
		setTaskId(TaskID.TASK_GET_IMAGENEWS_ARTIVLES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "bb");
		map.put("cate_id", this.cateId);
		// Sent as a decimal string, for example page 2 becomes "2".
		map.put("page_number", "" + this.pageNumber);
		// Each request asks for 20 items.
		map.put("page_size", "20");
		LogUtil.log(TAG, "cate_id=" + cateId);

		try {
			String response = this.doPost(map);
			mArticleList = ImageNewsArticleList.getObjectFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			this.setResultOK(false);
			this.setErrMsg(e.getMessage());
		}
	}
}
