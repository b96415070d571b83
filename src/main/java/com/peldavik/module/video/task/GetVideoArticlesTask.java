/*
 * Fetches one page of video articles for a category by posting a parameter map to the service
 * command and parsing the reply into mArticleList. Callers set cateId and pageNumber, call doWork,
 * then read mArticleList. If the post throws, the task is marked not OK with the exception message
 * and mArticleList stays null.
 */
package com.peldavik.module.video.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.video.model.VideoArticleList;

import java.util.HashMap;

public class GetVideoArticlesTask extends BaseTask {
	private static final String TAG = GetVideoArticlesTask.class.getSimpleName();

	private static String API = "service";

	/**
	 * 任务执行完，返回的结果<br>
	 */
	public VideoArticleList mArticleList = null;

	/**
	 * 任务相关的参数<br>
	 */
	public String cateId = "";
	/**
	 * Sent as text; stays -1 unless the caller sets a page.
	 */
	public int pageNumber = -1;

	public GetVideoArticlesTask() {
		setCommand(API);
		this.setTaskId(TaskID.TASK_GET_VIDEO_ARTIVLES);
		this.setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "eb");
		params.put("cate_id", cateId);
		params.put("page_number", pageNumber + "");
		params.put("page_size", "20");
		LogUtil.log(TAG, "cate_id=" + cateId);
		try {
			String response = doPost(params);
			mArticleList = VideoArticleList.getObjectFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			this.setResultOK(false);
			this.setErrMsg(e.getMessage());
		}

	}
}
