/*
 * Posts an order number with method "cf" to the "service" command and parses the reply into a
 * WxPrepayResponse held in mResponse. Set orderno before the task runs.
 */
package com.zenmerex.smartcode.pay.task;

import com.zenmerex.smartcode.pay.model.WxPrepayResponse;
import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.utils.LogUtil;

import java.util.HashMap;

public class WeiXinOrderPayTask extends BaseTask {
	private static final String TAG = WeiXinOrderPayTask.class.getSimpleName();
	private static String API = "service";
	public WxPrepayResponse mResponse = null;
	public String orderno;

	public WeiXinOrderPayTask() {
		setCommand(API);
		setTaskId(53);
		setTaskDesc(TAG);
	}

	/**
	 * Builds the same method and orderno pair as doWork, but as a URL on the API address rather
	 * than a POST body, so the two must be kept in step.
	 */
	public String createUrlParams() {
		String url = createApiURL();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "cf");
		params.put("orderno", orderno);
		return createUrlParams(url, params);
	}
	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "cf");
		params.put("orderno", orderno);
		// A failure in posting or parsing flags the task not OK with the exception's message, and
		// mResponse keeps its prior value.
		try {
			String html = doPost(params);
            mResponse = WxPrepayResponse.getResponseFromJson(html);
            LogUtil.log(TAG, html);
		} catch (Exception e) {
            setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
