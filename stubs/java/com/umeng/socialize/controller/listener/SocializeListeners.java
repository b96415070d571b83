// Stand-in of the Umeng social SDK for local runs and tests: the listener of a share.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	private SocializeListeners() {
	}

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means the share went out. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
