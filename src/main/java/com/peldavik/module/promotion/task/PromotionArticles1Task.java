/*
 * Requests one page of promotion articles for a category, method "cb1", with 20 items per page. It
 * parses the reply into PromotionArticle1List. TgPromotionFragment sets cateId and pageNumber and
 * leaves timestamp at "".
 */
package com.peldavik.module.promotion.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.promotion.model.PromotionArticle1List;

import java.util.HashMap;

public class PromotionArticles1Task extends BaseTask {
	private static final String TAG = PromotionArticles1Task.class
			.getSimpleName();

	private static String API = "service";

	public PromotionArticle1List mArticleList = null;
	public String cateId = "";
	/**
	 * If the caller never sets it, page_number is sent as "-1".
	 */
	public int pageNumber = -1;
	public String timestamp = "";
	public PromotionArticles1Task() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_GET_PROMOTION_ARTIVLES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "cb1");
		hashMap.put("cate_id", cateId);
		hashMap.put("page_number", "" + pageNumber);
		hashMap.put("timestamp", timestamp);
		hashMap.put("page_size", "20");
		LogUtil.log(TAG, "cate_id=" + cateId);
		String result;
		// Server-side errors end up inside mArticleList's error state. Only exceptions mark the
		// task not OK, and then mArticleList stays null.
		try {
			result = doPost(hashMap);
			mArticleList = PromotionArticle1List.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}
}
