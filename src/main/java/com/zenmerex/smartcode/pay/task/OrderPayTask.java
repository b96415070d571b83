/*
 * Posts an order number with method "ce" to the "service" command and parses the reply into a
 * ResultResponse held in mResponse. Set orderno before the task runs, because doWork reads it
 * then.
 */
package com.zenmerex.smartcode.pay.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ResultResponse;

import java.util.HashMap;

public class OrderPayTask extends BaseTask {
	private static final String TAG = OrderPayTask.class.getSimpleName();
	private static String API = "service";
	public ResultResponse mResponse = null;
	public String orderno;

	public OrderPayTask() {
		setCommand(API);
		setTaskId(38);
		setTaskDesc(TAG);
	}

	public String createUrlParams() {
		String url = createApiURL();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "ce");
		params.put("orderno", orderno);
		return createUrlParams(url, params);
	}
	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "ce");
		params.put("orderno", orderno);
		// Any exception from posting or parsing marks the task failed with that message, skips
		// logging the reply, and leaves mResponse unchanged, which is null on a fresh task.
		try {
			String html = doPost(params);
            mResponse = ResultResponse.getResponseFromJson(html);
            LogUtil.log(TAG, html);
		} catch (Exception e) {
            setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
