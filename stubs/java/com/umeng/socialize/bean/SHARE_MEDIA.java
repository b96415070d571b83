// Stand-in of the Umeng social SDK for local runs and tests: the share platforms. A completed share
// reports the first of them (in this order) that the caller did not remove.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	QQ,
	QZONE,
	SINA,
	TENCENT,
	RENREN,
	DOUBAN,
	SMS,
	EMAIL
}
