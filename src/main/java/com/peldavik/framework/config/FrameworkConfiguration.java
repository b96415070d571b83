/*
 * Holds framework settings in one static Properties table. The table is filled with built-in
 * defaults for debug, HTTP and async values, then overlaid by the first config.properties that
 * loads. Lookups go through getProperty, which checks system properties before the table. It then
 * expands a {name} reference in the value by looking that name up the same way. The typed getters
 * parse the resulting string, giving -1 for numbers that do not parse and false for anything but
 * "true".
 */
package com.peldavik.framework.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessControlException;
import java.util.Properties;

public class FrameworkConfiguration {
	private static Properties defaultProperty;
	static {
		// Runs once at class load, so every getter sees the defaults without an explicit init
		// call.
		init();
	}

	static void init() {
		defaultProperty = new Properties();
		// Defaults are set before loading, so a file overrides only the keys it lists and the rest
		// keep these values.
		defaultProperty.setProperty("smartcode.debug", "true");
		// http
		defaultProperty.setProperty("smartcode.http.useSSL", "false");
		defaultProperty.setProperty("smartcode.http.connectionTimeout", "20000");
		defaultProperty.setProperty("smartcode.http.readTimeout", "120000");
		defaultProperty.setProperty("smartcode.http.retryCount", "3");
		defaultProperty.setProperty("smartcode.http.retryIntervalSecs", "10");

		// async
		defaultProperty.setProperty("smartcode.async.numThreads", "1");

		String configProps = "config.properties";
		boolean loaded = false;
		// Tries a file in the working directory first, then the classpath resources
		// /WEB-INF/config.properties and /config.properties. The search stops at the first one
		// that loads.
		loaded = loadProperties(defaultProperty, "." + File.separatorChar
				+ configProps);
		if (!loaded) {
			// getResourceAsStream returns null for a missing resource; Properties.load then
			// throws, and the stream overload reports that as not loaded.
			loaded = loadProperties(defaultProperty,
					FrameworkConfiguration.class.getResourceAsStream("/"
							+ "WEB-INF" + "/" + configProps));
		}
		if (!loaded) {
			loaded = loadProperties(defaultProperty,
					FrameworkConfiguration.class.getResourceAsStream("/"
							+ configProps));
		}

		if (loaded) {
			System.out.println("smartcode.properties loaded");
		} else {
			System.out.println("smartcode.properties not load");
		}
	}

	private static boolean loadProperties(Properties props, String path) {
		try {
			File file = new File(path);
			// A missing path or a directory returns false without opening anything.
			if (file.exists() && file.isFile()) {
				FileInputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					// The stream is closed even if load throws; that exception reaches the outer
					// catch and the method returns false.
					in.close();
				}
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	private static boolean loadProperties(Properties props, InputStream is) {
		boolean loaded = false;
		try {
			// Any exception, including the one from a null stream, leaves loaded false.
			props.load(is);
			loaded = true;
		} catch (Exception ignore) {
		}
		return loaded;
	}

	public static boolean useSSL() {
		return getBoolean("smartcode.http.useSSL");
	}

	public static String getScheme() {
		// Only the text "true", in any letter case, selects https.
		return useSSL() ? "https://" : "http://";
	}

	public static int getConnectionTimeout() {
		return getIntProperty("smartcode.http.connectionTimeout");
	}

	/**
	 * The argument is used only when neither a system property nor the table has the key; with the
	 * built-in defaults present it does not change the result.
	 */
	public static int getConnectionTimeout(int connectionTimeout) {
		return getIntProperty("smartcode.http.connectionTimeout",
				connectionTimeout);
	}

	public static int getReadTimeout() {
		return getIntProperty("smartcode.http.readTimeout");
	}

	public static int getReadTimeout(int readTimeout) {
		return getIntProperty("smartcode.http.readTimeout", readTimeout);
	}

	public static int getRetryCount() {
		return getIntProperty("smartcode.http.retryCount");
	}

	public static int getRetryCount(int retryCount) {
		return getIntProperty("smartcode.http.retryCount", retryCount);
	}

	public static int getRetryIntervalSecs() {
		return getIntProperty("smartcode.http.retryIntervalSecs");
	}

	public static int getRetryIntervalSecs(int retryIntervalSecs) {
		return getIntProperty("smartcode.http.retryIntervalSecs",
				retryIntervalSecs);
	}

	public static boolean getBoolean(String name) {
		String value = getProperty(name);
		return Boolean.valueOf(value).booleanValue();
	}

	/**
	 * Returns -1 for a missing or non-numeric value; for example, "20s" gives -1.
	 */
	public static int getIntProperty(String name) {
		String value = getProperty(name);
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException ignore) {
		}
		return result;
	}

	/**
	 * The fallback fills in only a missing key; a present but non-numeric value still gives -1
	 * rather than the fallback.
	 */
	public static int getIntProperty(String name, int fallbackValue) {
		String value = getProperty(name, String.valueOf(fallbackValue));
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException ignore) {
		}
		return result;
	}

	/**
	 * Follows the same -1 rule as getIntProperty.
	 */
	public static long getLongProperty(String name) {
		String value = getProperty(name);
		long result = -1;
		try {
			result = Long.parseLong(value);
		} catch (NumberFormatException ignore) {
		}
		return result;
	}

	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	/**
	 * A system property wins over the defaults; fallbackValue is used only when neither has the
	 * name, e.g. getIntProperty("smartcode.http.retryCount", 5) gives 3.
	 */
	public static String getProperty(String name, String fallbackValue) {
		String value = null;
		try {
			value = System.getProperty(name);
			if (null == value) {
				value = defaultProperty.getProperty(name);
			}
			// If neither source has the name, a table entry "name.fallback" may name another
			// system property to read instead.
			if (null == value) {
				String fallback = defaultProperty.getProperty(name
						+ ".fallback");
				if (null != fallback) {
					value = System.getProperty(fallback);
				}
			}
			if (null == value) {
				value = fallbackValue;
			}
		} catch (AccessControlException ace) {
			// When reading system properties is forbidden, the caller's fallback is returned and
			// the table is not consulted.
			value = fallbackValue;
		}
		// Every result, the caller's fallback included, goes through placeholder expansion.
		return replace(value);
	}

	private static String replace(String value) {
		String newValue = value;
		if (null == value) {
			return value;
		}
		int openBrace = 0;
		// Each pass looks only at the first "{"; the recursive call handles any later ones.
		openBrace = value.indexOf("{", openBrace);
		if (-1 != openBrace) {
			int closeBrace = value.indexOf("}", openBrace);
			// Needs at least one character between the braces, and a "}" after the "{", so "{}" or
			// an unclosed "{" is left as is.
			if (closeBrace > openBrace + 1) {
				String name = value.substring(openBrace + 1, closeBrace);
				if (name.length() > 0) {
					// For example, "{smartcode.http.retryCount}x" becomes "3x"; an unknown name is
					// concatenated as the text "null".
					newValue = value.substring(0, openBrace)
							+ getProperty(name) + value.substring(closeBrace + 1);
				}
			}
		}
		// Repeats until a pass leaves the string unchanged, so several placeholders are expanded
		// one per pass.
		if (newValue.equals(value)) {
			return value;
		} else {
			return replace(newValue);
		}
	}

	public static int getNumberOfAsyncThreads() {
		// Gives 1 with the built-in default.
		return getIntProperty("smartcode.async.numThreads");
	}
	
	public static boolean getDebug() {
		return getBoolean("smartcode.debug");
	}
}
