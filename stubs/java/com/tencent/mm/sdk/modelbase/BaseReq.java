// Stand-in of the old WeChat SDK for local runs and tests: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
