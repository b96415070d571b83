/*
 * Submits an order, method "cd", with the item id, quantity, order number and address id, and
 * parses the order details from the reply.
 */
package com.peldavik.module.promotion.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.promotion.model.PromotionPostOrderResponse;

import java.util.HashMap;

public class PromotionPostOrderTask extends BaseTask {
	private static final String TAG = PromotionPostOrderTask.class
			.getSimpleName();

	private static String API = "service";

	public PromotionPostOrderResponse mResponse = null;
	public String orderno = "";
	/**
	 * Unlike the other parameters, gbid has no default and is put into the request as null if
	 * unset.
	 */
	public String gbid;
	public int num;
	public String addrid = "";

	public PromotionPostOrderTask() {
		super();
		setCommand(API);
		setTaskId(37);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("method", "cd");
		hashMap.put("gbid", gbid);
		// The quantity is sent as its decimal text, so an unset num sends "0".
		hashMap.put("num", "" + num);
		hashMap.put("orderno", orderno);
		hashMap.put("addrid", addrid);
		String result;
		try {
			result = doPost(hashMap);
			mResponse = PromotionPostOrderResponse.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		} catch (Exception e) {
			setResultOK(false);
			setErrMsg(e.getMessage());
		}

	}
}
