/*
 * Describes one entry of HomeData's blocks array: title, image, target, args and scope strings,
 * plus optional child entries built by SubBlockInfo. The static factory fills it from a JSON
 * object, and isForAndroid reads the scope string as a bit mask.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockInfo implements Serializable {

	private static final long serialVersionUID = -2020999212140604096L;
	private static final String TAG = BlockInfo.class.getSimpleName();

	private String title;
	private String img;
	private String target;
	private ArrayList<SubBlockInfo> sub;
	private String args;
	private String scope;

	public static BlockInfo getObjectFromJson(JSONObject jsObj) {

		BlockInfo blockInfo = new BlockInfo();

		if (jsObj != null) {

			blockInfo.setTitle(jsObj.optString("title"));
			blockInfo.setImg(jsObj.optString("img"));
			blockInfo.setTarget(jsObj.optString("target"));
			blockInfo.setArgs(jsObj.optString("args"));
			blockInfo.setScope(jsObj.optString("scope"));

			// sub stays null when the key is absent, so getSub can return null. If sub is present
			// but is not an array, length() throws, and that exception passes up to the caller.
			if (jsObj.has("sub")) {
				blockInfo.sub = new ArrayList<SubBlockInfo>();

				JSONArray sublist = jsObj.optJSONArray("sub");

				for (int index = 0; index < sublist.length(); index++) {
					// Each element is parsed on its own, so a non-object entry is skipped and the
					// remaining ones are still added.
					try {
						blockInfo.sub.add(SubBlockInfo.getObjectFromJson(sublist.getJSONObject(index)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return blockInfo;
	}

	@Override
	public String toString() {
		return "title:" + title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	/**
	 * Tests bit 1 of the integer scope. Scope 2 or 3 gives true; 1 or 4 gives false. A null, empty
	 * or non-numeric scope is logged and gives false.
	 */
	public boolean isForAndroid() {
		boolean result = false;
		try {
			int s = Integer.parseInt(scope);
			if (((s >> 1) & 1) == 1) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, ex.getMessage());
		}
		return result;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public ArrayList<SubBlockInfo> getSub() {
		return sub;
	}

	public void setSub(ArrayList<SubBlockInfo> sub) {
		this.sub = sub;
	}
}
