// Stand-in of the Umeng social SDK for local runs and tests: an image to share, named by its URL; it
// is not loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
