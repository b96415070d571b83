package com.peldavik.framework.utils;

import java.util.Hashtable;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * Separator of the fields in a server message, see getMessageString.
	 */
	private static final String MESSAGE_SEPARATOR = "|";

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True only when every argument is neither null nor "".
	 */
	public static boolean areNotEmpty(String... values) {
		if (values == null) {
			return false;
		}
		for (String value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the string is made of the ASCII digits 0-9 only; null and "" give false.
	 */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 解析服务器返回的消息
	 * The message has the form "info|c1|c2": the text shown to the user, then two codes. Each
	 * field present is put under its key; a message without '|' gives only "info", and a null
	 * message gives an empty table. Fields after the third are ignored.
	 */
	public static Hashtable<String, String> getMessageString(String message) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (message == null) {
			return result;
		}
		String[] keys = new String[] { "info", "c1", "c2" };
		String[] fields = message.split("\\" + MESSAGE_SEPARATOR, -1);
		for (int i = 0; i < keys.length && i < fields.length; i++) {
			result.put(keys[i], fields[i]);
		}
		return result;
	}
}
