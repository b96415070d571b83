/*
 * Stand-in of the find-car partner's XML feed for local runs and tests (not the real service): an HTTP
 * server on 127.0.0.1 for GET /publicXMLFeed
 *   ?command=login&username=&pwd=&key=      → <body><login checklogin="1" userid=".."/></body> (rejected: "0", no userid)
 *   ?command=vehiclelist2&username=&key=    → <body><vehicle username motor_id licence device_num/>...</body> (403 on a bad key)
 * The key is SecretUtil's: MD5 (lower-case hex) of "smartcode.findcar:" + user name. Users and their vehicles:
 * stubs/server/findcar.json (or -Dfindcar.data). The app finds it through findcar.host / findcar.port in
 * assets/config.properties. Alone: java -cp <test-classes>:<android-all jar> stubs.server.FindCarServer [port] (default 8766).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindCarServer {
	public static final int DEFAULT_PORT = 8766;

	private final HttpServer mServer;
	private final Map<String, JSONObject> mUsers = new HashMap<>();

	/** Starts on 127.0.0.1:port (0 = any free port) and returns with the server running. */
	public static FindCarServer start(int port) {
		try {
			return new FindCarServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
	}

	private FindCarServer(int port) throws Exception {
		String path = System.getProperty("findcar.data", "stubs/server/findcar.json");
		JSONArray users = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getJSONArray("users");
		for (int i = 0; i < users.length(); i++)
			mUsers.put(users.getJSONObject(i).getString("username"), users.getJSONObject(i));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/publicXMLFeed", exchange -> {
			try {
				answer(exchange);
			} finally {
				exchange.close();
			}
		});
		mServer.start();
		System.out.println("[findcar] listening on 127.0.0.1:" + getPort() + " (data " + path + ")");
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String name = q.get("username");
		JSONObject user = mUsers.get(name);
		boolean keyOk = user != null && key(name).equals(q.get("key"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>");
		int status = 200;
		if ("login".equals(q.get("command"))) {
			boolean ok = keyOk && user.optString("password").equals(q.get("pwd"));
			xml.append("<login checklogin=\"").append(ok ? "1" : "0").append("\" userid=\"")
					.append(ok ? esc(user.optString("userid")) : "").append("\"/>");
		} else if ("vehiclelist2".equals(q.get("command")) && keyOk) {
			JSONArray cars = user.optJSONArray("vehicles");
			for (int i = 0; cars != null && i < cars.length(); i++) {
				JSONObject car = cars.optJSONObject(i);
				xml.append("<vehicle username=\"").append(esc(name)).append("\" motor_id=\"").append(esc(car.optString("motor_id")))
						.append("\" licence=\"").append(esc(car.optString("licence")))
						.append("\" device_num=\"").append(esc(car.optString("device_num"))).append("\"/>");
			}
		} else {
			status = keyOk ? 400 : 403;
		}
		System.out.println("[findcar] " + q.get("command") + " " + name + " -> " + status);
		byte[] body = xml.append("</body>").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** SecretUtil.getSecret(name), computed here on its own. */
	static String key(String name) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(("smartcode.findcar:" + name).getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
