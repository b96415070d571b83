/*
 * Stand-in of the app's backend for local runs and tests (not the real server): an HTTP server on
 * 127.0.0.1 for <base>/service (Backend: methods and data from stubs/server/data.json or
 * -Dbackend.data), placeholder files and pages at /files/<name> (AR files /files/ar/<name>.xml|.dat),
 * uploads at /upload, and the URL checks of CheckURLSafe360Task (POST /url360) and
 * CheckURLSafeQQTask (GET /urlqq?url=..).
 * Alone: java -cp <classes>:<android-all jar> stubs.server.BackendServer [port] (default 8765).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class BackendServer {
	public static final int DEFAULT_PORT = 8765;
	private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> LAST_CALLS = new ConcurrentHashMap<>();

	private final HttpServer mServer;
	private final ExecutorService mPool;
	private final Backend mBackend;
	private final String mBase;
	private final Path mUploads;
	private final AtomicInteger mUploadCount = new AtomicInteger();

	/** The last code "zc" made for this mobile (null when none). */
	public static String lastCode(String mobile) {
		return LAST_CODES.get(mobile);
	}

	/** The fields of the last /service request with this method (null when none). */
	public static Map<String, String> lastCall(String method) {
		return LAST_CALLS.get(method);
	}

	/** Starts on 127.0.0.1:port (0 = any free port) and returns with the server running. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		final BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
		Thread.currentThread().join();
	}

	private BackendServer(int port) throws IOException {
		String path = System.getProperty("backend.data", "stubs/server/data.json");
		String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		try {
			mBackend = new Backend(json.replace("{base}", mBase), mBase, LAST_CODES);
		} catch (Exception e) {
			mServer.stop(0);
			throw new IOException("bad data file " + path + ": " + e.getMessage(), e);
		}
		mUploads = Files.createTempDirectory("backend-uploads");
		mPool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		mServer.setExecutor(mPool);
		mServer.createContext("/", exchange -> {
			try {
				route(exchange);
			} catch (Exception e) {
				log("error " + e);
				try {
					send(exchange, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8), null);
				} catch (IOException | RuntimeException ignored) {
					// the reply had already begun
				}
			} finally {
				exchange.close();
			}
		});
		mServer.start();
		log("listening on " + mBase + " (data " + path + ")");
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
		File[] files = mUploads.toFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		mUploads.toFile().delete();
		log("stopped");
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** http://127.0.0.1:<port> */
	public String getBaseUrl() {
		return mBase;
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (path.endsWith("/service")) {
			Map<String, String> f = form(query);
			if (ex.getRequestMethod().equals("POST"))
				f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			LAST_CALLS.put(String.valueOf(f.get("method")), f);
			Map<String, String> shown = new LinkedHashMap<>(f);
			shown.remove("sign");
			log(ex.getRequestMethod() + " /service " + shown);
			if ("ce".equals(f.get("method")))
				sendText(ex, 200, "text/html; charset=UTF-8", mBackend.payPage(f));
			else
				sendText(ex, 200, "application/json; charset=UTF-8", mBackend.call(f));
		} else if (path.startsWith("/files/")) {
			file(ex, path.substring("/files/".length()));
		} else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
			upload(ex);
		} else if (path.equals("/url360")) {
			Map<String, String> f = form(query);
			f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String host = "";
			try {
				host = new String(Base64.getMimeDecoder().decode(f.getOrDefault("url", "")), StandardCharsets.UTF_8).trim();
			} catch (IllegalArgumentException e) {
				// an undecodable url is judged as unknown below
			}
			String vkey = Backend.md5(host + "_" + mBackend.urlCheckKey("mid") + "_" + mBackend.urlCheckKey("pkey"));
			int state = mBackend.judge(host);
			String body;
			if (!mBackend.urlCheckKey("mid").equals(f.get("mid")) || !vkey.equalsIgnoreCase(f.getOrDefault("vkey", "")))
				body = "{\"webstate\":-1,\"msg\":\"mid or vkey error\"}";
			else
				body = "{\"webstate\":" + (state < 0 ? 4 : state) + ",\"msg\":\"" + (state == 0 ? "安全" : state > 0 ? "危险" : "未知") + "\"}";
			log("url360 " + host + " -> " + body);
			sendText(ex, 200, "application/json; charset=UTF-8", body);
		} else if (path.equals("/urlqq")) {
			String url = form(query).getOrDefault("url", "");
			if (url.matches(".*%[0-9A-Fa-f]{2}.*"))
				url = URLDecoder.decode(url, StandardCharsets.UTF_8);
			String host = null;
			try {
				host = URI.create(url.contains("://") ? url : "http://" + url).getHost();
			} catch (IllegalArgumentException e) {
				// judged as unknown
			}
			int state = mBackend.judge(host);
			log("urlqq " + url + " -> " + state);
			sendText(ex, 200, "text/plain; charset=UTF-8", state == 0 ? "SAFE" : state > 0 ? "RISK" : "UNKNOWN");
		} else {
			sendText(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
		}
	}

	/** Placeholder files: uploads, AR target files, generated images, pages, and any other name as a download. */
	private void file(HttpExchange ex, String name) throws IOException {
		if (name.isEmpty() || name.contains("..") || name.contains("\\")) {
			sendText(ex, 404, "text/plain; charset=UTF-8", "not found");
			return;
		}
		String base = name.substring(name.lastIndexOf('/') + 1);
		String ext = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1).toLowerCase() : "";
		String inline = "inline; filename=\"" + base + "\"", attach = "attachment; filename=\"" + base + "\"";
		Path up = mUploads.resolve(base);
		if (!name.contains("/") && Files.isRegularFile(up)) {
			String type = Files.probeContentType(up);
			send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(up), attach);
		} else if (name.startsWith("ar/") && ext.equals("xml")) {
			String target = base.substring(0, base.length() - 4);
			sendText(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QCARConfig><Tracking><ImageTarget name=\""
					+ Backend.esc(target) + "\" size=\"100 100\"/></Tracking></QCARConfig>\n");
		} else if (name.startsWith("ar/") && ext.equals("dat")) {
			send(ex, 200, "application/octet-stream", ("placeholder AR target data " + base).getBytes(StandardCharsets.UTF_8), attach);
		} else if (ext.matches("png|jpg|jpeg|gif|bmp")) {
			String fmt = ext.equals("jpeg") ? "jpg" : ext;
			send(ex, 200, "image/" + (fmt.equals("jpg") ? "jpeg" : fmt), image(name, fmt), inline);
		} else if (ext.matches("html?")) {
			String stem = base.substring(0, base.lastIndexOf('.'));
			sendText(ex, 200, "text/html; charset=UTF-8", Backend.html(stem, "<p>本地后端替身的占位页面：" + Backend.esc(name) + "</p><p><img src=\"/files/"
					+ Backend.esc(stem) + ".png\" alt=\"\"></p><p><a href=\"/files/" + Backend.esc(stem) + ".txt\">下载附件</a></p>"));
		} else if (ext.equals("mp4")) {
			send(ex, 200, "video/mp4", ("placeholder video " + name).getBytes(StandardCharsets.UTF_8), inline);
		} else {
			send(ex, 200, "application/octet-stream", ("placeholder file " + name + "\n").getBytes(StandardCharsets.UTF_8), attach);
		}
	}

	/** A plain image, its colour taken from the name. */
	private static byte[] image(String name, String fmt) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int h = name.hashCode();
		g.setColor(new Color(0x404040 | (h & 0xbfbfbf)));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillRect(20, 20 + (h >>> 8 & 31), 120, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, fmt, out);
		return out.toByteArray();
	}

	/** multipart/form-data: keeps each file part in the upload folder and answers {"status":"1","name":..,"url":..}. */
	private void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		byte[] body = ex.getRequestBody().readAllBytes();
		StringBuilder files = new StringBuilder();
		String first = null;
		if (at >= 0) {
			String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (next < 0 || headEnd < 0 || headEnd > next)
					break;
				String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String filename = param(headers, "filename"), field = param(headers, "name");
				if (filename != null) {
					String stored = "u" + mUploadCount.incrementAndGet() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
					int end = Math.max(headEnd + 4, next - 2);
					Files.write(mUploads.resolve(stored), Arrays.copyOfRange(body, headEnd + 4, end));
					log("upload " + field + " " + filename + " -> " + stored + " (" + (end - headEnd - 4) + " bytes)");
					files.append(files.length() == 0 ? "" : ",").append("\"").append(stored).append("\"");
					if (first == null)
						first = stored;
				}
				pos = next;
			}
		}
		if (first == null)
			sendText(ex, 400, "application/json; charset=UTF-8", "{\"status\":\"0\",\"msg\":\"没有上传文件\"}");
		else
			sendText(ex, 200, "application/json; charset=UTF-8", "{\"status\":\"1\",\"name\":\"" + first + "\",\"url\":\"" + mBase + "/files/" + first
					+ "\",\"files\":[" + files + "]}");
	}

	private static String param(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** application/x-www-form-urlencoded, UTF-8; a repeated key keeps its last value. */
	private static Map<String, String> form(String s) {
		Map<String, String> f = new LinkedHashMap<>();
		if (s == null)
			return f;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				f.put(k, v);
			}
		}
		return f;
	}

	private static void sendText(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String disposition) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null)
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
	}

	private static void log(String s) {
		System.out.println("[backend] " + s);
	}
}
