package com.peldavik.framework.http;

import com.peldavik.framework.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求工具类
 * Every request uses the timeouts of ServerConfig. A request gives the body stream of a 2xx
 * reply, which the caller reads and closes, or null on any failure (I/O error, timeout or
 * another status).
 */
public class HttpUtil {

	public static final String TAG = HttpUtil.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
	private static final int BUFFER_SIZE = 1024;

	/**
	 * http get请求
	 * The params are appended to the url as a URL-encoded query string.
	 */
	public static InputStream executeHttpGetRequest(String url, HashMap<String, String> params) {
		String query = createUrlParams(params);
		String requestUrl = url;
		if (query != null && query.length() > 0) {
			requestUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		try {
			HttpURLConnection connection = openConnection(requestUrl);
			connection.setRequestMethod("GET");
			return getResponseStream(connection);
		} catch (Exception e) {
			// Also covers a url the connection cannot use (runtime exceptions).
			LogUtil.e(TAG, "GET " + requestUrl + " failed: " + e);
		}
		return null;
	}

	/**
	 * http post请求
	 * The params are sent as an application/x-www-form-urlencoded body in UTF-8.
	 */
	public static InputStream executeHttpPostRequest(String url, HashMap<String, String> params) {
		String body = createUrlParams(params);
		if (body == null) {
			return null;
		}
		try {
			byte[] bytes = body.getBytes(CHARSET);
			HttpURLConnection connection = openConnection(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return getResponseStream(connection);
		} catch (Exception e) {
			LogUtil.e(TAG, "POST " + url + " failed: " + e);
		}
		return null;
	}

	/**
	 * http post请求
	 * The entity is written as the body; its content type and encoding become the request
	 * headers.
	 */
	public static InputStream executeHttpPostRequest(String url, HttpEntity entity) {
		try {
			HttpURLConnection connection = openConnection(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			Header contentType = entity.getContentType();
			if (contentType != null) {
				connection.setRequestProperty(contentType.getName(), contentType.getValue());
			}
			Header contentEncoding = entity.getContentEncoding();
			if (contentEncoding != null) {
				connection.setRequestProperty(contentEncoding.getName(), contentEncoding.getValue());
			}
			OutputStream out = connection.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			return getResponseStream(connection);
		} catch (Exception e) {
			LogUtil.e(TAG, "POST " + url + " failed: " + e);
		}
		return null;
	}

	/**
	 * 从流当中读数据
	 * Reads the reader to its end and closes it; null when reading fails.
	 */
	public static String readFromInputStream(InputStreamReader inputStreamReader) {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[BUFFER_SIZE];
		try {
			int count;
			while ((count = inputStreamReader.read(buffer)) != -1) {
				sb.append(buffer, 0, count);
			}
			return sb.toString();
		} catch (IOException e) {
			LogUtil.e(TAG, "read failed: " + e);
		} finally {
			try {
				inputStreamReader.close();
			} catch (IOException e) {
				LogUtil.e(TAG, "close failed: " + e);
			}
		}
		return null;
	}

	/**
	 * 拼接请求参数
	 * "k1=v1&k2=v2" with names and values URL-encoded in UTF-8, in the map's order. A null value
	 * is sent as an empty string; a null or empty map gives "".
	 */
	public static String createUrlParams(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
				sb.append('=');
				sb.append(URLEncoder.encode(value, CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "encode failed: " + e);
			return null;
		}
		return sb.toString();
	}

	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(ServerConfig.getInstance().getConnectionTimeout());
		connection.setReadTimeout(ServerConfig.getInstance().getSoTimeout());
		return connection;
	}

	/**
	 * The body of a 2xx reply; any other status disconnects and gives null.
	 */
	private static InputStream getResponseStream(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code / 100 != 2) {
			LogUtil.e(TAG, "http status " + code + " for " + connection.getURL());
			connection.disconnect();
			return null;
		}
		return connection.getInputStream();
	}
}
