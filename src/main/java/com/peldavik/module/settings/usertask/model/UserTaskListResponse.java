/*
 * Turns the user-task reply text into a list of ItemUserTask once the error check inherited from
 * ErrorResponse has passed.
 */
package com.peldavik.module.settings.usertask.model;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.module.core.model.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTaskListResponse extends ErrorResponse {
	private static final long serialVersionUID = -594055628838243417L;

	private static final String TAG = UserTaskListResponse.class.getSimpleName();

	public ArrayList<ItemUserTask> list = new ArrayList<ItemUserTask>();

	public static UserTaskListResponse getObjectFromJson(String json) {
		UserTaskListResponse result = new UserTaskListResponse();
		// Parsing runs only when IsError finds no error, and otherwise the returned object keeps
		// an empty list.
		if (!result.IsError(json)) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject response = root.optJSONObject("response");
				// A missing "response" or "list" makes the next dereference throw. The catch logs
				// it and returns the items added so far, which here is none.
				JSONArray jsArray = response.optJSONArray("list");

				int articleSize = jsArray.length();
				for (int index = 0; index < articleSize; index++) {
					result.list.add(ItemUserTask.getObjectFromJson(jsArray.getJSONObject(index)));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse UserTaskListResponse failed");
			}
		}

		return result;
	}
}
