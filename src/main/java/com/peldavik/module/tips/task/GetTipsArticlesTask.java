/*
 * Requests one page of tips articles for a category from the "service" command and keeps the
 * parsed result in mArticleList. Callers set cateId and pageNumber before calling doWork, which
 * blocks on doPost.
 */
package com.peldavik.module.tips.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.tips.model.TipsArticleList;

import java.util.HashMap;

public class GetTipsArticlesTask extends BaseTask {

	private static final String TAG = GetTipsArticlesTask.class
			.getSimpleName();
	private static String API = "service";
	public TipsArticleList mArticleList = null;
	public String cateId = "";
	public int pageNumber = -1;
	
	public GetTipsArticlesTask() {
		// 设置接口
		setCommand(API);
		// 设置任务ID
		setTaskId(TaskID.TASK_GET_Tips_ARTIVLES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("method", "kb");
		requestData.put("cate_id", cateId);
		requestData.put("page_number", ""+pageNumber);
		// Pages are fixed at 20 items. pageNumber is sent as it stands, so the unset default goes
		// out as "-1".
		requestData.put("page_size", "20");
		LogUtil.log(TAG, "cate_id="+cateId);
		try {
			String response = doPost(requestData);
			mArticleList = TipsArticleList.getObjectFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
