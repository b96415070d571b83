/*
 * Asks a remote web-scan service whether a URL's host is flagged, and turns the JSON reply into a
 * display message (safeResult) and a state code (state). The caller sets url, runs doWork, then
 * reads both fields. The request is signed with getVkey, and any failing step ends in the shared
 * catch.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.http.HttpUtil;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.MD5;
import com.peldavik.framework.utils.codec.Base64;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckURLSafe360Task extends BaseTask {
	private static final String TAG = CheckURLSafe360Task.class.getSimpleName();
	public static String API="http://webscan.360.cn/api/getwebstate";
	private static final String MID="YOUR_MERCHANT_ID";
    private static final String PKEY="YOUR_PRIVATE_KEY";
    
	public String url = "";
	
	public String safeResult = "";
	public int state = 0;
	
	/**
	 * The key is the lowercase MD5 hex of host, MID and PKEY joined by underscores; for host
	 * example.com the hashed text is "example.com_", then MID, "_" and PKEY.
	 */
	private String getVkey(String host){
        return MD5.getMD5(String.format("%s_%s_%s",host,MID,PKEY)).toLowerCase();
	}
	
	public CheckURLSafe360Task() {
		setCommand(API);
		setTaskId(TaskID.TASK_CHECKURLSAFE360);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {
		HashMap<String, String> pairs = new HashMap<String, String>();
		try {
         	// Only the host is sent, Base64-encoded. A URL without a host leaves host null, so
         	// host.getBytes() throws and the catch marks the task failed.
         	URI uri = URI.create(url);
         	String  host = uri.getHost();
        pairs.put("mid", MID);//商户ID
        pairs.put("url", Base64.encodeBytes(host.getBytes()));
        pairs.put("vkey", getVkey(host));
        pairs.put("v", "1.0");
        pairs.put("ret_type", "json");
        
    		InputStream inputStream = HttpUtil.executeHttpPostRequest(API, pairs);
    		if (inputStream == null) {
    			setResultOK(false);
    			setErrMsg("服务器没有响应请求.");
    			LogUtil.log(TAG, "inputStream is null");
    		} else {
    			String result = readFromInputStream(new InputStreamReader(
    					inputStream));
    			setResponseString(result);
    			JSONObject jsonObject = getResponseJsonObject();
				setResultOK(true);
				safeResult = "未能通过360安全中心检测。";
				int webstate = jsonObject.optInt("webstate");
				jsonObject.optString("msg");
				// state stays 0 (unchecked) unless the switch picks 1 (safe) or 2 (risky). optInt
				// gives 0 when webstate is absent, which takes case 0.
				state = 0;
				// 0 counts as safe, 1 to 3 as risky, anything else stays unchecked
				switch (webstate){
					case 0:
						safeResult = "已通过360安全中心认证 √";	
						state = 1;
						break;
					case 1:
					case 2:
					case 3:
						state = 2;
						safeResult = "360安全中心提醒：此网站打开有风险！";	
						break;						
					default:
						break;
				}
				
				LogUtil.log(TAG, result);
			
    		}

    	} catch (Exception e) {
    		setResultOK(false);
    		setErrMsg(e.getMessage());
    	}
	}

}
