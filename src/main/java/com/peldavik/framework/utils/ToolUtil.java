package com.peldavik.framework.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenmerex.smartcode.ePortalApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具类
 */
public class ToolUtil {

	private static final String UPLOAD_DIR = "upload";

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 时间显示处理
	 * Drops the seconds of a "yyyy-MM-dd HH:mm:ss" value, giving "yyyy-MM-dd HH:mm"; any other
	 * text is returned as is and null gives "".
	 */
	public static String fixTimeDisplay(String date) {
		if (date == null) {
			return "";
		}
		if (date.length() == 19 && date.charAt(10) == ' ' && date.charAt(16) == ':') {
			return date.substring(0, 16);
		}
		return date;
	}

	/**
	 * 释放View及其子View的背景图
	 * Detaches background drawables and empties view groups so a finished screen can be
	 * collected. AdapterViews are not emptied (they do not support removeAllViews). A null view
	 * does nothing.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	/**
	 * 生成一个新的jpg文件路径
	 * A not yet existing file named after the current time in the "upload" directory of the app
	 * cache dir; the directory is created when missing.
	 */
	public static File preparePath() {
		File dir = new File(ePortalApplication.getContext().getCacheDir(), UPLOAD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 解析URL中的参数
	 * Query parameters of the url as name to value, decoded as UTF-8. "http://a/b?code=12&x"
	 * gives {code=12, x=""}; a url without '?' gives an empty map. A piece that cannot be decoded
	 * is kept as written.
	 */
	public static Map<String, String> getParamsFromUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (url == null) {
			return params;
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return params;
		}
		String query = url.substring(start + 1);
		int end = query.indexOf('#');
		if (end >= 0) {
			query = query.substring(0, end);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
		return params;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// Malformed % escape.
			return text;
		}
	}

	/**
	 * 是否为网址
	 * True when the text starts with "http://" or "https://", in any letter case.
	 */
	public static boolean isHomepage(String text) {
		if (text == null) {
			return false;
		}
		String lower = text.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
