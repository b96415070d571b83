// Stand-in of the Umeng social SDK for local runs and tests: the platforms a share may go to.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public void removePlatform(SHARE_MEDIA... platforms) {
		if (platforms == null) {
			return;
		}
		for (SHARE_MEDIA platform : platforms) {
			if (platform != null) {
				removed.add(platform);
			}
		}
	}

	/** The first platform, in SHARE_MEDIA order, that was not removed; null when all were. */
	public SHARE_MEDIA getFirstPlatform() {
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			if (!removed.contains(platform)) {
				return platform;
			}
		}
		return null;
	}
}
