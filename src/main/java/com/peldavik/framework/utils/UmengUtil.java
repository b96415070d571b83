/*
 * Gathers analytics helpers around one sink, the three onEvent overloads, which every other method
 * calls with the application-wide context. apiCallHandle pulls the API method name out of a
 * request URL with getApiMethod and reports a failed call when the JSON reply lacks a usable
 * return_code. The login, register and book-download helpers pass a fixed event id from the
 * constants beside them and build the label from fixed words or their arguments.
 */
package com.peldavik.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenmerex.smartcode.ePortalApplication;

import org.json.JSONObject;

/**
 * @Package com.peldavik.framework.utils
 * @Description: 集成友盟统计Utils类
 */
public class UmengUtil {

	public static void onEvent(Context context, String eventId){
	}

	public static void onEvent(Context context, String eventId, String label){
	}
	
	public static void onEvent(Context context, String eventId, String label, int value){
	}

	public final static String api_call_event = "api_call_event";
	public final static String api_call_event_success = "api_call_event_success";
	public final static String api_call_event_failed = "api_call_event_failed";
	public static void apiCallHandle(String requestUrl, JSONObject json){
		
		// An empty method name, meaning the URL has no usable method parameter, skips reporting
		// entirely.
		String apiMethod = getApiMethod(requestUrl);
		if(!TextUtils.isEmpty(apiMethod)){
			Context context = ePortalApplication.getContext();
			// JSONObject.isNull is true both when the key is absent and when it maps to JSON null,
			// so either case, or a null reply, counts as a failure; successful calls send no
			// event.
			if(json == null || json.isNull("return_code")){
				onEvent(context, api_call_event_failed, apiMethod);
			}
		}
	}
	
	private static String getApiMethod(String requestUrl) {
		
		String apiMethod = "";
		
		String[] urlParams = requestUrl.split("&");
		for (String param : urlParams) {
			if(param.contains("method")){
				String[] methodParams = param.split("=");
				if(2 == methodParams.length){
					apiMethod = methodParams[1];
					break;
				}
			}
		}
		return apiMethod;
	}


	public final static String login_event = "login_event";
	public static void onLoginSuccess(){
		Context context = ePortalApplication.getContext();
		onEvent(context, login_event, "success");
	}
	
	public static void onLoginFailed(){
		Context context = ePortalApplication.getContext();
		onEvent(context, login_event, "failed");
	}
	
	/**
	 * The label is "failed:" followed by msg, so a null msg gives "failed:null" through string
	 * concatenation.
	 */
	public static void onLoginFailed(String msg){
		Context context = ePortalApplication.getContext();
		onEvent(context, login_event, "failed:"+msg);
	}
	
	public final static String register_event = "register_event";
	public static void onRegisterSuccess(){
		Context context = ePortalApplication.getContext();
		onEvent(context, register_event, "success");
	}
	
	public static void onRegisterFailed(){
		Context context = ePortalApplication.getContext();
		onEvent(context, register_event, "failed");
	}
	
	public static void onRegisterFailed(String msg){
		Context context = ePortalApplication.getContext();
		onEvent(context, register_event, "failed:"+msg);
	}
	
	public final static String book_download_failed_event = "book_download_failed_event";
	public static void onBookDownloadFailed(String rpid, String chapterid){
		Context context = ePortalApplication.getContext();
		// The label joins both ids with a hyphen, so rpid 12 and chapterid 7 give "12-7".
		onEvent(context, book_download_failed_event, rpid+"-"+chapterid);
	}
	
	public static void reportError(String msg){
		ePortalApplication.getContext();
	}
	
	public static void updateOnlineConfig(){
		ePortalApplication.getContext();
	}
}
