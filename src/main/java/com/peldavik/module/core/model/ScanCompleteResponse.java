/*
 * Parses the reply sent when a scan completes into a resource, an optional prize and a needlogin
 * flag string. getScanCompleteResponseFromJson reads these only when IsError reports no error, and
 * getIswin treats a non-null prize as a win.
 */
package com.peldavik.module.core.model;

import com.peldavik.framework.utils.LogUtil;

import org.json.JSONObject;

public class ScanCompleteResponse extends ErrorResponse {
	private static final long serialVersionUID = 1167258837921712321L;
	private static final String TAG = ScanCompleteResponse.class.getSimpleName();
	private SMResource smResource;
	private SMPrize smPrize = null;
	private String needLogin;	
	
	public boolean getIswin ()
	{
		return smPrize != null;
	}
	
	public SMPrize getSmPrize() {
		return smPrize;
	}

	public void setSmPrize(SMPrize smPrize) {
		this.smPrize = smPrize;
	}

	public static ScanCompleteResponse getScanCompleteResponseFromJson(String strJSON) {
		ScanCompleteResponse response = new ScanCompleteResponse();
		
		if (!response.IsError(strJSON))
		{
			try {
				JSONObject jsonObj = new JSONObject(strJSON);
				JSONObject responseJsonObj = jsonObj.optJSONObject("response");	
				response.needLogin = responseJsonObj.optString("needlogin");
				response.setSmResource(SMResource.getObjectFromJson(responseJsonObj.optJSONObject("resource")));

				// Clearing the prize first keeps getIswin false unless the reply has a "prize"
				// key. A key whose value is not an object still passes null to
				// SMPrize.getObjectFromJson, and that call's result decides the win.
				response.setSmPrize(null);
				if (responseJsonObj.has("prize"))
				{
					response.setSmPrize(SMPrize.getObjectFromJson(responseJsonObj.optJSONObject("prize")));
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "parse ScanCompleteResponse failed");
			} 
		}
		
		return response;
	}

	public SMResource getSmResource() {
		return smResource;
	}

	public void setSmResource(SMResource smResource) {
		this.smResource = smResource;
	}

	public String getNeedLogin() {
		return needLogin;
	}

}
