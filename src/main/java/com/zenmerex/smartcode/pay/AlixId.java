package com.zenmerex.smartcode.pay;

/**
 * Request codes for payment steps, numbered upward from BASE_ID.
 */
final public class AlixId {
	
	// base id for request_id
	public final static int BASE_ID = 0x0000000;
	
	// 支付请求id。
	public final static int RQF_PAY        = BASE_ID + 1;

	// 安装安全支付插件。
	public final static int RQF_INSTALL_CHECK  = BASE_ID + 2;

	// 下载失败
	public final static int RQF_DOWNLOAD_FAILED = BASE_ID + 3;
	
	// 跳过下载步骤，直接安装应用
	public final static int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
