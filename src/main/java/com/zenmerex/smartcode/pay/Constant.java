/*
 * Holds a single constant: the payment server interface address string.
 */
package com.zenmerex.smartcode.pay;

public class Constant {

	/**
	 * 服务器接口地址
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";

}
