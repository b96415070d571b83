// Stand-in of the Umeng social SDK for local runs and tests: the kind of service asked of UMServiceFactory.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
