/*
 * Background task that posts the "jb" service method with a category id, a page number and a fixed
 * page size of 20, and parses the reply into mArticleList. Callers set cateId and pageNumber
 * before doWork runs. An exception from the request marks the task not OK and records its message.
 */
package com.peldavik.module.yxf.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.yxf.model.YXFArticleList;

import java.util.HashMap;

public class GetYXFArticlesTask extends BaseTask{
	
	private static final String TAG = GetYXFArticlesTask.class.getSimpleName();
	
	private static String API = "service";
	
	public YXFArticleList mArticleList = null;
	
	public String cateId = "";
	/**
	 * Sent as text, so leaving it unset posts "-1", while page 3 posts "3".
	 */
	public int pageNumber = -1;
	
	public GetYXFArticlesTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_YXF_ARTIVLES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "jb");
		hashMap.put("cate_id", cateId);
		hashMap.put("page_number", pageNumber+"");
		hashMap.put("page_size", "20");
		LogUtil.log(TAG, "cate_id="+cateId);
		try {
			String result = doPost(hashMap);
			mArticleList = YXFArticleList.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
