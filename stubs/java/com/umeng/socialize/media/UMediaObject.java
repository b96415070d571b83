// Stand-in of the Umeng social SDK for local runs and tests: anything UMSocialService.setShareMedia takes.
package com.umeng.socialize.media;

public interface UMediaObject {
}
