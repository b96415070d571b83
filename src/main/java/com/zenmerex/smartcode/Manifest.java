/*
 * Exposes the app's custom permission name as a constant string.
 */
package com.zenmerex.smartcode;

public final class Manifest { 

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.zenmerex.smartcode.permission.JPUSH_MESSAGE";
	}
}
