/*
 * Integer result codes: client errors as offsets from 400 (401 to 406), server errors as offsets
 * from 500 (501 and 502), plus 200 for success and 503 for a common network error.
 */
package com.peldavik.framework.http;

/**
 * 服务端返回错误码常量
 */
public class ErrorCode {

	public final static int AASRET_E_CLIENT_BASE = 400;

	/**
	 * Each client code is the base plus its offset; AASRET_E_PWD_ERROR, for example, is 400 + 5 =
	 * 405.
	 */
	public final static int AASRET_E_BAD_PARAM = AASRET_E_CLIENT_BASE + 1;

	public final static int AASRET_E_EXISTED = AASRET_E_CLIENT_BASE + 2;

	public final static int AASRET_E_VERSION = AASRET_E_CLIENT_BASE + 3;

	public final static int AASRET_E_NOT_EXISTED = AASRET_E_CLIENT_BASE + 4;

	public final static int AASRET_E_PWD_ERROR = AASRET_E_CLIENT_BASE + 5;

	public final static int AASRET_E_BAD_STATUS = AASRET_E_CLIENT_BASE + 6;
	
	public final static int AASRET_E_SERVER_BASE = 500;

	public final static int AASRET_E_DATABASEOP = AASRET_E_SERVER_BASE + 1;

	public final static int AASRET_E_NOT_IMPLEMENT = AASRET_E_SERVER_BASE + 2;
	
	public final static int AASRET_SUCCESS = 200;
	
	public final static int COMMON_NETWORK_ERROR = 503;

}
