package com.peldavik.framework.utils.codec;

/**
 * Base64编码
 * Standard alphabet with '=' padding (RFC 4648), on one line.
 */
public class Base64 {

	/**
	 * Encodes the bytes without line breaks, e.g. "abc" gives "YWJj".
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
