// Stand-in of the Umeng social SDK for local runs and tests: a share platform added to the share
// service. The stand-in signs in to nothing.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
