// Stand-in of the Umeng social SDK for local runs and tests: the SMS share platform.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
