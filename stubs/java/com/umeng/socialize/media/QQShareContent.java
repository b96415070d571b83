// Stand-in of the Umeng social SDK for local runs and tests: share content for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
