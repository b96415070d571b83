// Stand-in of the Umeng social SDK for local runs and tests: a plain share service. It keeps what the
// caller sets; openShare completes a share at once (no platform panel, nothing sent), calling each
// registered listener's onStart() and then onComplete(first platform not removed, 200, entity) on the
// main thread. openUserCenter shows nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** The code a completed share reports. */
	public static final int SHARE_OK = 200;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareMedia(UMediaObject media) {
		if (media != null) {
			shareMedia.add(media);
		}
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void registerListener(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void openShare(Activity activity, boolean forceLogin) {
		final SHARE_MEDIA platform = config.getFirstPlatform();
		final SocializeEntity entity = new SocializeEntity(descriptor, shareContent);
		final List<SnsPostListener> targets = new ArrayList<SnsPostListener>(listeners);
		Runnable share = new Runnable() {
			@Override
			public void run() {
				for (SnsPostListener listener : targets) {
					listener.onStart();
				}
				for (SnsPostListener listener : targets) {
					listener.onComplete(platform, SHARE_OK, entity);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			share.run();
		} else {
			new Handler(Looper.getMainLooper()).post(share);
		}
	}

	/** The account screen of the share service; the stand-in has none to show. */
	public void openUserCenter(Context context, int... options) {
	}
}
