// Stand-in of the Umeng social SDK for local runs and tests: the e-mail share platform.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
