/*
 * Holds fixed payment settings as static string constants: the Alipay partner and seller ids, the
 * merchant's private key and Alipay's public key for signing and checking, the plugin file name,
 * and WeChat app and partner ids.
 */
package com.zenmerex.smartcode.pay;

public class PartnerConfig {
	
	// 合作身份者id
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

	// 收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

	// 商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";


	public static final String ALIPAY_PLUGIN_NAME="alipay_plugin_20120428msp.apk";

	// 支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAZ8X0r7AQo6ctICrwV5rOoM7MO7FZxrGDWAO3YqxuaWN0Gi+aKX1fn2R/okdZVVVx20g9DBRDjNY+mk4Fpk3YNb6g67oZGIqkZHo+Pyx4ltxATVWOvjbqlqEu1KQSBs8UT1bL2YBiIp+BD87GrBY/SntfZT/uUnZcWGfMNjSZYwIDAQAB";

	public final static String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String PARTNER_ID="YOUR_WECHAT_PARTNER_ID";
}
