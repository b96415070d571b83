package com.zenmerex.smartcode;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
