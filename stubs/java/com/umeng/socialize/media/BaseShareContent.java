// Stand-in of the Umeng social SDK for local runs and tests: the share content of one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	private String shareContent;
	private String title;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShareImage(UMImage image) {
	}

	public void setTargetUrl(String url) {
	}
}
