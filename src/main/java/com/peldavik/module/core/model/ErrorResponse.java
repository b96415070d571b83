/*
 * Base for the response models: IsError classifies a raw JSON body by its top-level error or
 * response object. On failure it records a code and message; on success it copies the common
 * fields method, timestamp, certificate and incrpoint. Subclass factories call IsError first and
 * parse the response object only when it returns false. Setting a new certificate updates
 * preferences and the shared static, and a non-zero incrpoint sends a broadcast, so parsing has
 * app-wide side effects.
 */
package com.peldavik.module.core.model;

import android.content.Intent;

import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.AppPreference;
import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用于接收错误处理
 * 
 */
public class ErrorResponse implements Serializable {

	private static final long serialVersionUID = 1167258837921712311L;
	private static final String TAG = ErrorResponse.class.getSimpleName();

	/**
	 * 错误代码
	 */
	private String ErrCode = "";

	/**
	 * 错误描述
	 */
	private String ErrMsg = "";

	/**
	 * 是否有错误
	 */
	private boolean hasError = false;

	/**
	 * 传回来的方法
	 */
	private String method = "";

	/**
	 * 传回来的时间戳
	 */
	private String timestamp = "";
	
	/**
	 * 凭证
	 */
	private String certificate = "";
	
	/*
	 * 新增积分，不为0时发送广播通知
	 */
	private String incrpoint = "";

	public String getCertificate() {
		return certificate;
	}

	/**
	 * The comparison ignores case, so a certificate that differs only in letter case is not stored
	 * again. An empty value still overwrites this object's field but leaves the stored one
	 * untouched.
	 */
	public void setCertificate(String certificate) {

		if (!StringUtils.isEmpty(certificate)) {
			if (!ePortalApplication.Certificate
					.equalsIgnoreCase(certificate)) {
				AppPreference mAppPreference = AppPreference
						.getInstance(ePortalApplication.getContext());
				mAppPreference.storeCertificate(certificate);
				ePortalApplication.Certificate = certificate;
			}
		}

		this.certificate = certificate;
	}

	/**
	 * Returns this so that the call can be chained. The -99 code marks a failure while copying the
	 * error fields.
	 */
	public ErrorResponse getErrorResponseFromJson(JSONObject jsObj) {

		if (jsObj != null) {

			try {
				setErrCode(jsObj.optString("code"));
				setErrMsg(jsObj.optString("msg"));
				setCertificate(jsObj.optString("certificate"));

			} catch (Exception e) {
				ErrCode = "-99";
				ErrMsg = "通讯协议错误！";
				LogUtil.e(TAG, "parse ErrorResponse failed");
			}
		}

		return this;

	}

	public void getPublicResponseFromJson(JSONObject jsObj) {

		if (jsObj != null) {

			try {
				setMethod(jsObj.optString("method"));
				setTimestamp(jsObj.optString("timestamp"));
				setCertificate(jsObj.optString("certificate"));
				setIncrpoint(jsObj.optString("incrpoint"));
				
			} catch (Exception e) {
				ErrCode = "-97";
				ErrMsg = "通讯协议错误！";
				LogUtil.e(TAG, "parse ErrorResponse failed");
			}
		}
	}

	/**
	 * An error key wins even if a response key is also present. Having neither key gives -97, and
	 * text that cannot be parsed as a JSON object gives -98. Example: {"response":{}} returns
	 * false with empty common fields.
	 */
	public boolean IsError(String json) {

		try {

			JSONObject jsObj = new JSONObject(json);

			if (jsObj.has("error")) {

				this.hasError = true;

				getErrorResponseFromJson(jsObj.optJSONObject("error"));

			} else if (jsObj.has("response")) {
				this.hasError = false;

				getPublicResponseFromJson(jsObj.optJSONObject("response"));

			} else {
				this.hasError = true;
				ErrCode = "-97";
				ErrMsg = "不正确的通讯协议报文头！";

			}

		} catch (Exception e) {

			this.hasError = true;
			ErrCode = "-98";
			ErrMsg = "服务端返回的数据不是有效的JSON格式！";
			LogUtil.e(TAG, "json format error.\n" + json);
		}

		return this.hasError;
	}

	public String getErrCode() {
		return ErrCode;
	}

	public void setErrCode(String errCode) {
		ErrCode = errCode;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}

	public boolean HasError() {
		return hasError;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getIncrpoint() {
		return incrpoint;
	}

	/**
	 * The broadcast goes out for any non-empty value other than the exact string 0, so "00" would
	 * still send it.
	 */
	public void setIncrpoint(String incrpoint) {
		this.incrpoint = incrpoint;
		
		if (StringUtils.areNotEmpty(incrpoint) && !incrpoint.equals("0")) {
			Intent intent = new Intent("action.app.system");
			intent.putExtra("incrpoint", incrpoint);
			ePortalApplication.getContext().sendBroadcast(intent);
		}

	}
	
}
