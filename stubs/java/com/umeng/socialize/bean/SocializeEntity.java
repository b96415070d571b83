// Stand-in of the Umeng social SDK for local runs and tests: what a share was about (the service's
// descriptor and the text shared), handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;
	private final String shareContent;

	public SocializeEntity(String descriptor, String shareContent) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getShareContent() {
		return shareContent;
	}
}
