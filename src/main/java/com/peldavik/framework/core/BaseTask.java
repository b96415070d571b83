/*
 * Runs one server request per task in the background: run() copies the current token from the
 * AccessToken singleton, calls the subclass's doWork(), and then calls the sendNotify() hook.
 * doPost, doGet and createUrlParams all add the same four fields, sign the map through BizUtil,
 * and pass it to HttpUtil. The response text goes into mResponseString, success into resultOK and
 * any failure text into mErrMsg. The context and the token are static, so every task shares them,
 * and setContext must be called before sendBroadcast will send anything.
 */
package com.peldavik.framework.core;

import android.content.Context;
import android.content.Intent;

import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.http.HttpUtil;
import com.peldavik.framework.http.ServerConfig;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.ToolUtil;
import com.peldavik.module.core.util.BizUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台操作,线程操作
 * 
 */
public abstract class BaseTask implements Runnable {

	private static final String TAG = BaseTask.class.getSimpleName();
	/**
	 * Extra key under which sendBroadcast stores the task id.
	 */
	private static final String ACTION_INTENT_EXTRA_TASK_ID = "extra_task_id";
	/**
	 * Action of every Intent that sendBroadcast sends; a receiver must register for this exact
	 * string.
	 */
	private static final String ACTION_BASETASK_NOTIFY = "ACTION_BASETASK_NOTIFY";

	/**
	 * 任务ID，用于区分不同任务
	 */
	private int mTaskId;
	/**
	 * 任务描述
	 */
	private String mTaskDesc;
	/**
	 * 后台命令接口名称
	 */
	private String mCommand;
	/**
	 * 取消标志
	 */
	private boolean mIsCanceled = false;
	/**
	 * 服务器返回字符串
	 */
	private String mResponseString;
	/**
	 * 程序上下文
	 */
	protected static Context mContext;

	/**
	 * Static, so whichever task starts last overwrites the token that all other tasks see.
	 */
	protected static String mToken;

	protected static AccessToken mAccessToken = AccessToken.getInstance();

	/**
	 * Starts false; doPost and doGet set it true whenever a response stream comes back, whatever
	 * the body contains, and false on a null stream or an exception.
	 */
	private boolean resultOK = false;

	public boolean isResultOK() {
		return resultOK;
	}

	protected void setResultOK(boolean resultOK) {
		this.resultOK = resultOK;
	}

	protected void setTaskId(int taskId) {
		this.mTaskId = taskId;
	}

	public int getTaskId() {
		return this.mTaskId;
	}

	protected void setTaskDesc(String taskDesc) {
		this.mTaskDesc = taskDesc;
	}

	public String getTaskDesc() {
		return this.mTaskDesc;
	}

	protected void setCommand(String command) {
		this.mCommand = command;
	}

	public String getCommand() {
		return this.mCommand;
	}

	/**
	 * Joins the server base with the command using "/", e.g. base B and command "login" give
	 * "B/login"; if setCommand was never called the result is "B/null".
	 */
	protected String createApiURL() {
		String url = ServerConfig.getInstance().getServerURL() + "/" + mCommand;
		LogUtil.d(TAG, "url=" + url + " | TaskDesc=" + mTaskDesc);
		return url;
	}

	/**
	 * A null argument is ignored, so the previous context stays in place for all tasks.
	 */
	public static void setContext(Context context) {
		if (context != null) {
			mContext = context;
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 执行完毕后调用，子类可在此发送广播给监听者，用于刷新列表或界面
	 */
	public void sendNotify() {

	}

	/**
	 * 发送Intent，把Task状态广播
	 */
	protected void sendBroadcast(HashMap<String, String> hashMap) {
		// With a null map or no context, nothing is sent and the caller is not told.
		if (hashMap == null)
			return;
		if (mContext == null)
			return;

		Intent intent = new Intent();
		intent.setAction(ACTION_BASETASK_NOTIFY);

		// The id is put before the map entries, so a map key "extra_task_id" would replace it.
		intent.putExtra(ACTION_INTENT_EXTRA_TASK_ID, getTaskId());
		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			intent.putExtra(entry.getKey(), entry.getValue());
		}

		mContext.sendBroadcast(intent);
	}

	public void setCancel(boolean cancel) {
		mIsCanceled = cancel;
	}

	public boolean getCancel() {
		return mIsCanceled;
	}

	@Override
	public boolean equals(Object o) {
		// Two tasks are equal only when both id and description match; the other task's mTaskDesc
		// must be non-null.
		BaseTask task = (BaseTask) o;
		return task.mTaskId == this.mTaskId
				&& task.mTaskDesc.equals(this.mTaskDesc);
	}

	@Override
	public void run() {
		// The token is refreshed first so that doWork sees the current value; because doWork's
		// exceptions are caught, afterDoWork and sendNotify still run after a failure.
		beforeDoWork();
		try {
			doWork();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.afterDoWork();
	}

	/**
	 * 执行相关操作前的处理
	 */
	private void beforeDoWork() {
		mToken = mAccessToken.getToken();
		LogUtil.d(TAG, "beforeDoWork");
	}

	/**
	 * 执行相关操作完成后的处理
	 */
	private void afterDoWork() {
		LogUtil.d(TAG, "afterDoWork");
		sendNotify();
	}

	/**
	 * 执行相关操作
	 */
	protected abstract void doWork();

	/**
	 * http get请求
	 * 
	 */
	protected InputStream executeHttpGetRequest(String url,

	HashMap<String, String> params) {
		return HttpUtil.executeHttpGetRequest(url, params);
	}

	protected InputStream executeHttpGetRequest(HashMap<String, String> params) {
		// Uses createApiURL, so setCommand must already have been called.
		String url = this.createApiURL();
		return HttpUtil.executeHttpGetRequest(url, params);
	}

	/**
	 * http post相关
	 * 
	 */
	protected InputStream executeHttpPostRequest(HttpEntity entity) {
		String url = this.createApiURL();
		return HttpUtil.executeHttpPostRequest(url, entity);
	}

	/**
	 * http post相关
	 * 
	 */
	protected InputStream executeHttpPostRequest(HashMap<String, String> params) {
		String url = this.createApiURL();
		return HttpUtil.executeHttpPostRequest(url, params);
	}

	/**
	 * 从流当中读数据
	 * 
	 * @param inputStreamReader
	 * @return
	 */
	protected String readFromInputStream(InputStreamReader inputStreamReader) {
		return HttpUtil.readFromInputStream(inputStreamReader);
	}

	@Override
	public String toString() {
		String str = "mTaskId=" + mTaskId + "," + "mTaskDesc=" + mTaskDesc
				+ "," + "mType=";
		return super.toString() + ":" + str;
	}

	/**
	 * 获取Json Response错误码
	 * 
	 * @return
	 */
	public String getErrorCode() {
		return "";
	}

	/**
	 * 将服务器返回字符串解析为Json对象
	 * 
	 * @return
	 */
	public JSONObject getResponseJsonObject() {
		// Returns null when the response is null, empty or not valid JSON, so callers must check
		// for null.
		JSONObject jsonObject = null;
		try {
			if (!ToolUtil.isEmpty(mResponseString)) {
				jsonObject = new JSONObject(mResponseString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public String getResponseString() {
		return this.mResponseString;
	}

	protected void setResponseString(String responseString) {
		this.mResponseString = responseString;
	}

	/**
	 * Copies params so the caller's map is left unchanged; the four shared fields replace any
	 * caller keys with the same names. Returns the body, or "" on a null stream or an exception,
	 * so callers should check isResultOK rather than test for an empty string.
	 */
	public String doPost(HashMap<String, String> params) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// A null params map throws here, before the try, so the exception reaches the caller.
		requestParams.putAll(params);
		requestParams.put("v", AppConfig.VERSION);
		requestParams.put("tid", ePortalApplication.mTid);

		requestParams.put("certificate", ePortalApplication.Certificate);
		requestParams.put("channel", AppConfig.CHANNEL);

		try {

			// The signature is computed before "sign" is added, so it covers every other field.
			String sign = BizUtil.signRequestNew(requestParams);

			requestParams.put("sign", sign);

			InputStream inputStream = executeHttpPostRequest(requestParams);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				String response = readFromInputStream(inputStreamReader);
				this.setResponseString(response);
				this.resultOK = true;
				LogUtil.log(TAG, response);
				return response;
			} else {
				this.resultOK = false;
				this.setErrMsg("服务器没有响应请求.");
				LogUtil.d(TAG, "inputStream is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.resultOK = false;
			// getMessage() can be null, which leaves mErrMsg null.
			this.setErrMsg(e.getMessage());
		}
		return "";
	}

	/**
	 * Appends "?" without checking, so the url passed in should carry no query part; a signing
	 * exception propagates because there is no try.
	 */
	public String createUrlParams(String url, HashMap<String, String> params) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.putAll(params);
		requestParams.put("v", AppConfig.VERSION);
		requestParams.put("tid", ePortalApplication.mTid);


		requestParams.put("certificate", ePortalApplication.Certificate);
		requestParams.put("channel", AppConfig.CHANNEL);

		String sign = BizUtil.signRequestNew(requestParams);

		requestParams.put("sign", sign);

		// The shared fields and the signature go with every URL, also with an empty map.
		url = url + "?" + HttpUtil.createUrlParams(requestParams);

		LogUtil.log(TAG, url);

		return url;
	}

	/**
	 * Works like doPost but sends a GET to the url passed in, so mCommand is not used. Signing
	 * happens outside the try, so a signing exception reaches the caller, and the catch sets the
	 * message without printing a stack trace.
	 */
	public String doGet(String url, HashMap<String, String> params) {

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.putAll(params);
		requestParams.put("v", AppConfig.VERSION);
		requestParams.put("tid", ePortalApplication.mTid);

		requestParams.put("certificate", ePortalApplication.Certificate);
		requestParams.put("channel", AppConfig.CHANNEL);

		String sign = BizUtil.signRequestNew(requestParams);

		requestParams.put("sign", sign);

		try {
			InputStream inputStream = executeHttpGetRequest(url, requestParams);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				String response = readFromInputStream(inputStreamReader);
				this.setResponseString(response);
				this.resultOK = true;
				LogUtil.d(TAG, response);
				return response;
			} else {
				this.resultOK = false;
				this.setErrMsg("服务器没有响应请求.");
				LogUtil.d(TAG, "inputStream is null");
			}
		} catch (Exception e) {
			this.resultOK = false;
			this.setErrMsg(e.getMessage());
		}
		return "";
	}

	/**
	 * Set only on the failure paths of doPost and doGet; a later success does not reset it.
	 */
	private String mErrMsg = "";

	public String getErrMsg() {
		return mErrMsg;
	}

	protected void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}

}
