/*
 * Robolectric tests for framework rules: how a command task is posted and signed, the MD5 helper,
 * configuration fallback, the string helpers, whole-day gaps and URL parameter parsing. The first
 * test points AppConfig.BASE_SERVERURL at a local JDK HttpServer that records the decoded form
 * fields and sends a minimal JSON reply, and it restores the URL afterwards.
 */
package com.peldavik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavik.framework.config.FrameworkConfiguration;
import com.peldavik.framework.utils.MD5;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.framework.utils.TimeUtil;
import com.peldavik.framework.utils.ToolUtil;
import com.peldavik.module.core.task.EditUserInfoTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmerex.smartcode.AppConfig;
import com.zenmerex.smartcode.ePortalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	/** A command posts its fields form-encoded in UTF-8 with the common fields and a sign over all of them. */
	@Test
	public void postedCommandIsSignedOverEveryField() throws Exception {
		// A TreeMap keeps the fields sorted by key, the order in which the sign check below joins
		// them.
		final Map<String, String> received = new TreeMap<String, String>();
		// Port 0 lets the system choose a free port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : body.split("&")) {
					// A limit of 2 keeps everything after the first '=' in the value; a pair
					// without '=' maps to an empty value.
					String[] kv = pair.split("=", 2);
					received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
				}
				// Minimal reply naming the same method za1.
				byte[] reply = "{\"response\":{\"method\":\"za1\"}}".getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream os = exchange.getResponseBody();
				os.write(reply);
				os.close();
			}
		});
		server.start();
		// Kept so that the finally block puts back the shared static URL for other tests.
		String oldUrl = AppConfig.BASE_SERVERURL;
		try {
			AppConfig.BASE_SERVERURL = "http://127.0.0.1:" + server.getAddress().getPort();
			EditUserInfoTask task = new EditUserInfoTask();
			// A space, an ampersand and Chinese characters check that the body is form-encoded as
			// UTF-8 and decodes back unchanged.
			task.realname = "张 三&co";
			task.doWork();

			assertTrue(task.isResultOK());
			assertEquals("za1", received.get("method"));
			assertEquals("张 三&co", received.get("realname"));
			assertEquals(ePortalApplication.mTid, received.get("tid"));
			assertTrue(received.containsKey("certificate"));
			// sign is removed before the plain text is built, since it is not part of what it
			// signs.
			String sign = received.remove("sign");
			StringBuilder plain = new StringBuilder();
			// Example: certificate=c and method=za1 give the plain text "certificatecmethodza1",
			// with keys sorted and no separators.
			for (Map.Entry<String, String> e : received.entrySet())
				plain.append(e.getKey()).append(e.getValue());
			// Both sides are lower-cased, so the hex case does not matter.
			assertEquals(MD5.getMD5(plain.toString()).toLowerCase(), sign.toLowerCase());
		} finally {
			AppConfig.BASE_SERVERURL = oldUrl;
			server.stop(0);
		}
	}

	@Test
	public void md5IsThe32HexDigest() {
		// The standard MD5 digest of "abc", 32 hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc").toLowerCase());
	}

	/** A getter's argument is used only where neither a system property nor the configuration has the key. */
	@Test
	public void configurationWinsOverTheGettersFallback() {
		// The configuration supplies 120000, so the 5000 is ignored; the absent key
		// smartcode.http.none falls back to 7.
		assertEquals(120000, FrameworkConfiguration.getReadTimeout(5000));
		assertEquals(7, FrameworkConfiguration.getIntProperty("smartcode.http.none", 7));
	}

	@Test
	public void stringRules() {
		assertTrue(StringUtils.isNumeric("420106"));
		// Empty and null are not numeric, and one letter is enough to fail.
		assertFalse(StringUtils.isNumeric(""));
		assertFalse(StringUtils.isNumeric(null));
		assertFalse(StringUtils.isNumeric("42a"));

		assertTrue(StringUtils.areNotEmpty("a", "b"));
		assertFalse(StringUtils.areNotEmpty("a", ""));
		// One empty or null value among any number of arguments makes the result false.
		assertFalse(StringUtils.areNotEmpty("a", null, "c", "d"));

		// Parts split on '|': the first goes under info, the next two under c1 and c2.
		Hashtable<String, String> msg = StringUtils.getMessageString("绑定成功|企业|门店");
		assertEquals("绑定成功", msg.get("info"));
		assertEquals("企业", msg.get("c1"));
		assertEquals("门店", msg.get("c2"));
	}

	@Test
	public void gapCountIsInWholeDays() {
		// 23:00 to 01:00 across a month end is 50 hours, yet the expected count is 3 because the
		// dates differ by three; whole 24-hour spans would give 2.
		Calendar from = Calendar.getInstance();
		from.set(2026, Calendar.JANUARY, 30, 23, 0);
		Calendar to = Calendar.getInstance();
		to.set(2026, Calendar.FEBRUARY, 2, 1, 0);
		assertEquals(3, TimeUtil.getGapCount(from.getTime(), to.getTime()));
		// The same instant gives 0.
		assertEquals(0, TimeUtil.getGapCount(to.getTime(), to.getTime()));
	}

	@Test
	public void paramsAreReadFromAUrl() {
		// %2C decodes to a comma and raw commas stay as they are, so code reads 2,abc,1; the pair
		// after & is read as well.
		Map<String, String> params = ToolUtil.getParamsFromUrl("http://m.portal.example/service?code=2,abc%2C1&x=1");
		assertEquals("2,abc,1", params.get("code"));
		assertEquals("1", params.get("x"));
	}
}
