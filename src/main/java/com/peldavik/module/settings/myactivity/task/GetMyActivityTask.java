/*
 * Fetches one page of activities with a POST through the service command. Callers set status and
 * page_number, call doWork, then read mResponse.
 */
package com.peldavik.module.settings.myactivity.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.myactivity.model.MyActivityResponse;

import java.util.HashMap;

public class GetMyActivityTask extends BaseTask {
	
	private static final String API = "service";
	
	private static final String TAG = GetMyActivityTask.class
			.getSimpleName();
	
	public MyActivityResponse mResponse = null;
	
	public int status;
	
	public int page_number;
	
	/**
	 * The task id and the "service" command identify this request to BaseTask; the "method"
	 * parameter selects the server operation.
	 */
	public GetMyActivityTask() {
		super();
		setCommand(API);
		setTaskId(TaskID.TASK_GETMYACTIVITY);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("method",  "fq");
		// status and page_number are sent as decimal strings, and the page size is fixed at 20.
		params.put("status",  "" + status);
		params.put("page_size",  "20");  // 每页条数
		params.put("page_number",  "" + page_number);
		
		
		try {
			String response = doPost(params);
			mResponse = MyActivityResponse.getObjectFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			// On an exception the task is marked not OK and the message is stored, while mResponse
			// keeps its earlier value.
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}
}
