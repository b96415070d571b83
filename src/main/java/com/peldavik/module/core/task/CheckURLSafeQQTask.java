/*
 * Checks a URL against a remote reputation service with an HTTP GET and maps the plain-text reply
 * to a message and a state code. The caller sets url, runs doWork, then reads safeResult and
 * state: 0 unknown, 1 safe, 2 risky.
 */
package com.peldavik.module.core.task;

import com.peldavik.framework.core.BaseTask;
import com.peldavik.framework.core.TaskID;
import com.peldavik.framework.utils.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CheckURLSafeQQTask extends BaseTask {
	private static final String TAG = CheckURLSafeQQTask.class.getSimpleName();
	public static String API = "http://qrk.kuaipai.cn/loganal/msm.action";
	public String url = "";
	
	public String safeResult = "";
	public int state = 0;
	
	public CheckURLSafeQQTask() {
		setCommand(API);
		setTaskId(TaskID.TASK_CHECKURLSAFEQQ);
		setTaskDesc(TAG);
	}

	@Override
	public void doWork() {

        HashMap<String, String> pairs = new HashMap<String, String>();
        
		try {  
			// The whole URL is percent-encoded as UTF-8. If that charset were unsupported, the raw
			// URL is sent instead, so the request still goes out.
			pairs.put("url",  URLEncoder.encode(url, "utf-8"));  
			} catch (UnsupportedEncodingException e) {  

				pairs.put("url",  url); 
				      
			} 		
    	try {
    		InputStream inputStream = executeHttpGetRequest(API, pairs);

    		if (inputStream == null) {
    			setResultOK(false);
    			setErrMsg("服务器没有响应请求.");
    			LogUtil.log(TAG, "inputStream is null");
    		} else {
	          String result = readFromInputStream(new InputStreamReader(
	                	inputStream));
	            
	            setResponseString(result);
				setResultOK(true);	            
	            	
	            //RISK为不安全
	            //SAFE为安全
	            //UNKNOWN为不清楚
				state = 0;
	            // Matching is by prefix, so "SAFE" followed by more text still counts as safe.
	            // UNKNOWN and any other reply both leave state at 0 and differ only in the
	            // message's last punctuation mark.
	            if (result.startsWith("SAFE")) {
	        		state = 1;	
	            	safeResult = "已通过腾讯手机管家认证 √";
	            }else if(result.startsWith("RISK")){
	            	state = 2;	
	            	safeResult = "腾讯手机管家提醒:此网站打开有风险！";
	            }else if(result.startsWith("UNKNOWN")){
	            	safeResult = "未能通过腾讯手机管家检测！";
	            }else{
	            	safeResult = "未能通过腾讯手机管家检测。";
	            }  
	            	
			LogUtil.log(TAG, result);
    			
    		}

    	} catch (Exception e) {
    		setResultOK(false);
    		setErrMsg(e.getMessage());
    	}
	}

}
