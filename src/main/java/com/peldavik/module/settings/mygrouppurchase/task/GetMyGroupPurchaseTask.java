/*
 * Posts a paged request for the user's group purchases to the service command and keeps the parsed
 * MyGroupPurchaseResponse in mResponse. Callers set status and page_number before doWork, which
 * sends them as strings together with a fixed page size of 20.
 */
package com.peldavik.module.settings.mygrouppurchase.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.settings.mygrouppurchase.model.MyGroupPurchaseResponse;

import java.util.HashMap;

public class GetMyGroupPurchaseTask extends BaseTask
{

	private static final String API = "service";
	private static final String TAG = GetMyGroupPurchaseTask.class.getSimpleName();
	public int status;
	public int page_number;
	public MyGroupPurchaseResponse mResponse = null;

	public GetMyGroupPurchaseTask()
	{
		this.setCommand(API);
		this.setTaskId(TaskID.TASK_GETMYGROUPPURCHASE);
		this.setTaskDesc(TAG);
	}

	@Override
	public void doWork()
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "fo");
		hashMap.put("status", status+"");
		hashMap.put("page_size", "20");
		hashMap.put("page_number", page_number+"");

		// Any exception from the post or the parse marks the task failed with its message. If
		// doPost throws, mResponse stays null.
		try
		{
			String result = doPost(hashMap);
			mResponse = MyGroupPurchaseResponse.getObjectFromJson(result);
			LogUtil.log(TAG, result);
		}
		catch (Exception e)
		{
			setResultOK(false);
			setErrMsg(e.getMessage());
		}
	}

}
