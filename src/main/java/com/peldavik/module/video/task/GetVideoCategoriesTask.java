/*
 * Requests the video category list from the service command and parses it into categorys through
 * VideoCategoryList. If the blocking post throws, the task is marked not OK with the exception
 * message and categorys stays null. A reply flagged as an error instead yields an empty list.
 */
package com.peldavik.module.video.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.video.model.VideoCategory;
import com.peldavik.module.video.model.VideoCategoryList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetVideoCategoriesTask extends BaseTask {
    private static final String TAG = GetVideoCategoriesTask.class.getSimpleName();

    private static String API = "service";

    public ArrayList<VideoCategory> categorys = null;

	public GetVideoCategoriesTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_GET_VIDEO_CATEGORIES);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "ea");

		try {
			String response = this.doPost(params);
			categorys = VideoCategoryList.getCategoriesFromJson(response);
			LogUtil.log(TAG, response);
		} catch (Exception e) {
			this.setResultOK(false);
			this.setErrMsg(e.getMessage());
		}
	}
}
