/*
 * Stand-in of the app's backend for local runs and tests (not the real server). It answers every
 * `method` posted to <base>/service from the seed data in stubs/server/data.json
 * and keeps what is posted (users, certificates, addresses, orders, subscriptions, ...) in memory.
 * BackendServer carries the HTTP side.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Backend {
	/** A refused request, answered with the error envelope. */
	static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final String[] COMMON = { "v", "tid", "certificate", "channel" };
	/** Each method's own request fields. */
	static final Map<String, String[]> PARAMS = new HashMap<>();
	static {
		String page = "cate_id,page_number,page_size", status = "status,page_size,page_number";
		String spec = "zb=|ga2=timestamp,city|fa=code|za1=realname|fh1=" + status + "|ha=|xa=parameter,longitude,latitude,province,city"
				+ "|ya=bdate,sdate|aa1=|ab=" + page + "|fc=barcode,store_city_id,longitude,latitude|fe=barcode,store_city_id,store_type_id"
				+ "|fd=barcode,store_city_id|fg=store_id|ba=|bb=" + page + "|bc=doc_id|da=|db1=" + page + ",timestamp|ea=|eb=" + page
				+ "|ca=|cb1=" + page + ",timestamp|cb=" + page + "|cc=doc_id|fi=code|fj=code|fk=code|fl=code|fm=code|zc=mobile"
				+ "|zd=mobile,vcode|cd=gbid,num,orderno,addrid|ce=orderno|fo=" + status + "|fp=" + status + "|fq=" + status
				+ "|gb1=|gc=list|ze=|zf=id,code,street,name,tel,zip,default|zg=id|zh=|zi=id|ja=|jb=" + page + "|ka=|kb=" + page
				+ "|cf=orderno";
		for (String m : spec.split("\\|")) {
			String[] kv = m.split("=", -1);
			PARAMS.put(kv[0], kv[1].isEmpty() ? new String[0] : kv[1].split(","));
		}
	}
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	static class User {
		final String mobile;
		String realname = "", email = "", ent = "", store = "";
		int point, nextAddr = 1;
		LocalDate signedOn;
		boolean shared;
		final List<JSONObject> addresses = new ArrayList<>(), orders = new ArrayList<>(),
				prizes = new ArrayList<>();
		/** Prizes won, vouchers and coupons used. */
		final Set<String> used = new HashSet<>();

		User(String mobile) {
			this.mobile = mobile;
		}
	}

	private final JSONObject mData;
	private final String mBase;
	private final Map<String, String> mLastCodes;
	private final Map<String, String> mPending = new HashMap<>();
	private final Map<String, User> mUsers = new HashMap<>();
	private final Map<String, String> mCerts = new HashMap<>();
	private final Map<String, String> mSubs = new HashMap<>();
	private final SecureRandom mRandom = new SecureRandom();

	Backend(String json, String base, Map<String, String> lastCodes) throws JSONException {
		mData = new JSONObject(json);
		mBase = base;
		mLastCodes = lastCodes;
		JSONArray users = mData.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject o = users.getJSONObject(i);
			User u = new User(o.getString("mobile"));
			u.realname = o.optString("realname");
			u.email = o.optString("email");
			u.point = o.optInt("point");
			for (JSONObject a : list(o.optJSONArray("addresses"))) {
				u.addresses.add(a);
				u.nextAddr = Math.max(u.nextAddr, Integer.parseInt(a.getString("id")) + 1);
			}
			mUsers.put(u.mobile, u);
		}
	}

	/** Answers one /service request with its JSON envelope. */
	synchronized String call(Map<String, String> f) {
		String cert = f.containsKey("certificate") ? f.get("certificate") : "";
		try {
			String method = check(f);
			JSONObject r = new JSONObject().put("method", method).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
					.put("certificate", cert).put("incrpoint", "0");
			dispatch(method, f, r);
			return new JSONObject().put("response", r).toString();
		} catch (ApiError e) {
			return error(e.code, e.getMessage(), cert);
		} catch (JSONException e) {
			return error("1999", "服务器内部错误：" + e.getMessage(), cert);
		}
	}

	static String error(String code, String msg, String cert) {
		try {
			return new JSONObject().put("error", new JSONObject().put("code", code).put("msg", msg).put("certificate", cert)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Checks method and sign; returns the method. */
	private static String check(Map<String, String> f) {
		String method = f.get("method");
		if (method == null || method.isEmpty())
			throw new ApiError("1001", "缺少参数：method");
		if (!PARAMS.containsKey(method))
			throw new ApiError("1000", "未知的接口方法：" + method);
		if (!signOk(f, PARAMS.get(method)))
			throw new ApiError("1003", "签名错误");
		return method;
	}

	/**
	 * The client signs every field (a null one as "null") sorted by key, key + value with no separator,
	 * MD5. A field signed as null arrives empty or not at all, so each empty field and each absent
	 * common or method field is tried both ways.
	 */
	static boolean signOk(Map<String, String> f, String[] params) {
		String sign = f.get("sign");
		if (sign == null || sign.isEmpty())
			return false;
		List<String> maybeNull = new ArrayList<>();
		for (Map.Entry<String, String> e : f.entrySet())
			if (e.getValue().isEmpty() && !e.getKey().equals("sign"))
				maybeNull.add(e.getKey());
		for (String[] keys : new String[][] { COMMON, params })
			for (String k : keys)
				if (!f.containsKey(k))
					maybeNull.add(k);
		int n = Math.min(maybeNull.size(), 10);
		for (int mask = 0; mask < (1 << n); mask++) {
			TreeMap<String, String> m = new TreeMap<>(f);
			m.remove("sign");
			for (int i = 0; i < n; i++)
				if ((mask & (1 << i)) != 0)
					m.put(maybeNull.get(i), "null");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : m.entrySet())
				sb.append(e.getKey()).append(e.getValue());
			if (md5(sb.toString()).equalsIgnoreCase(sign))
				return true;
		}
		return false;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void dispatch(String m, Map<String, String> f, JSONObject r) throws JSONException {
		User u = user(f);
		switch (m) {
		case "aa1": case "ba": case "da": case "ea": case "ca": case "ja": case "ka":
			r.put("categories", mData.getJSONObject("categories").getJSONArray(m));
			break;
		case "ab": case "eb": case "jb": case "kb": {
			String cate = cate(f);
			r.put("articles", page(filter("articles", "cate_id", cate), f));
			r.put("focus", new JSONArray(num(f, "page_number", 0) == 0 ? filter("focus", "cate_id", cate) : new ArrayList<>()));
			break;
		}
		case "bb":
			r.put("images", page(without(filter("imagedocs", "cate_id", cate(f)), "pictures"), f));
			break;
		case "cb":
			r.put("images", page(without(filter("posters", "cate_id", cate(f)), "pictures"), f));
			break;
		case "bc":
			r.put("images", one("imagedocs", "id", req(f, "doc_id"), "图集不存在").getJSONArray("pictures"));
			break;
		case "cc":
			r.put("images", one("posters", "id", req(f, "doc_id"), "海报不存在").getJSONArray("pictures"));
			break;
		case "cb1":
			r.put("list", page(filter("promotions", "cate_id", cate(f)), f));
			break;
		case "db1":
			r.put("list", page(filter("activities", "cate_id", cate(f)), f));
			break;
		case "ha":
			r.put("actions", mData.getJSONArray("actions"));
			break;
		case "ga2": {
			JSONObject home = mData.getJSONObject("home");
			for (Iterator<String> it = home.keys(); it.hasNext();) {
				String k = it.next();
				r.put(k, home.get(k));
			}
			break;
		}
		case "xa":
			break;
		case "ya":
			arTargets(f, r);
			break;
		case "fc": case "fd": case "fe": case "fg":
			price(m, f, r);
			break;
		case "fa": case "fi": case "fj": case "fk": case "fl": case "fm":
			scan(m, f, r, u);
			break;
		case "gb1": case "gc":
			subscriptions(m, f, r, u);
			break;
		case "fh1":
			r.put("list", page(mine("prizes", u == null ? null : u.prizes, status(f, "0", "1", "3")), f));
			break;
		case "fo":
			r.put("list", page(mine("grouppurchases", null, status(f, "0", "1", "2")), f));
			break;
		case "fq":
			r.put("list", page(mine("myactivities", null, status(f, "0", "1")), f));
			break;
		case "fp":
			r.put("list", page(mine("orders", u == null ? null : u.orders, status(f, "0", "1", "2")), f));
			break;
		case "cd": case "cf":
			order(m, f, r, login(u));
			break;
		default:
			account(m, f, r, u);
		}
	}

	/** zc, zd, zb, za1, ze, zf, zg, zh, zi. */
	private void account(String m, Map<String, String> f, JSONObject r, User u) throws JSONException {
		switch (m) {
		case "zc": {
			// The verification code reaches no phone. It is printed to standard output and stored
			// in mLastCodes, a map the constructor takes from its caller, so local runs and tests
			// read it from there. %06d zero-pads it to six digits, so 42 becomes 000042.
			String mobile = mobile(f), code = String.format("%06d", mRandom.nextInt(1000000));
			mPending.put(mobile, code);
			mLastCodes.put(mobile, code);
			System.out.println("[backend] zc: verification code for " + mobile + " is " + code);
			break;
		}
		case "zd": {
			String mobile = mobile(f);
			if (!req(f, "vcode").equals(mPending.get(mobile)))
				throw new ApiError("1007", "验证码错误或已失效");
			mPending.remove(mobile);
			if (!mUsers.containsKey(mobile))
				mUsers.put(mobile, new User(mobile));
			byte[] b = new byte[16];
			mRandom.nextBytes(b);
			String cert = md5(mobile + new String(b, StandardCharsets.ISO_8859_1));
			mCerts.put(cert, mobile);
			r.put("certificate", cert);
			System.out.println("[backend] zd: " + mobile + " signed in, certificate " + cert);
			break;
		}
		case "zb": {
			boolean in = u != null;
			int left = 0;
			for (JSONObject t : list(mData.getJSONArray("tasks")))
				left += in && done(u, t) ? 0 : 1;
			r.put("realname", in ? u.realname : "").put("email", in ? u.email : "").put("username", in ? u.mobile : "");
			r.put("point", in ? String.valueOf(u.point) : "").put("usertype", in ? (u.ent.isEmpty() ? "普通用户" : "企业用户") : "");
			r.put("entinfo", in && !u.ent.isEmpty() ? u.ent + "-" + u.store : "").put("lefttask", in ? String.valueOf(left) : "");
			r.put("promotion", in ? "TG" + u.mobile.substring(u.mobile.length() - 6) : "");
			r.put("promotionTop", in ? "推荐好友扫码注册，双方各得积分" : "");
			r.put("businesscard", in ? mBase + "/files/card_" + u.mobile + ".png" : "");
			break;
		}
		case "za1":
			login(u).realname = req(f, "realname");
			break;
		case "ze":
			r.put("list", new JSONArray(login(u).addresses));
			break;
		case "zf": {
			login(u);
			String id = opt(f, "id"), code = opt(f, "code").isEmpty() ? "0" : opt(f, "code");
			if (!code.matches("\\d{1,6}"))
				throw new ApiError("1002", "参数错误：code");
			JSONObject a = id.isEmpty() ? new JSONObject().put("id", String.valueOf(u.nextAddr++)) : address(u, id);
			a.put("code", code).put("street", req(f, "street")).put("name", req(f, "name")).put("tel", req(f, "tel")).put("zip", opt(f, "zip"));
			u.addresses.remove(a);
			if ("1".equals(opt(f, "default")))
				u.addresses.add(0, a);
			else
				u.addresses.add(id.isEmpty() || u.addresses.isEmpty() ? u.addresses.size() : 1, a);
			r.put("id", a.getString("id"));
			break;
		}
		case "zg":
			login(u).addresses.remove(address(u, req(f, "id")));
			break;
		case "zh": {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : list(mData.getJSONArray("tasks"))) {
				JSONObject c = copy(t).put("state", u != null && done(u, t) ? "1" : "0");
				c.remove("check");
				out.add(c);
			}
			r.put("list", new JSONArray(out));
			break;
		}
		case "zi": {
			login(u);
			JSONObject points = mData.getJSONObject("points");
			String id = req(f, "id");
			int add;
			if ("1".equals(id)) {
				if (LocalDate.now().equals(u.signedOn))
					throw new ApiError("1006", "今日已签到,明天再来吧");
				u.signedOn = LocalDate.now();
				add = points.getInt("signin");
			} else if ("2".equals(id)) {
				u.shared = true;
				add = points.getInt("share");
			} else
				throw new ApiError("1002", "参数错误：id");
			u.point += add;
			r.put("incrpoint", String.valueOf(add)).put("point", String.valueOf(u.point));
			break;
		}
		}
	}

	private boolean done(User u, JSONObject task) {
		switch (task.optString("check")) {
		case "signin": return LocalDate.now().equals(u.signedOn);
		case "share": return u.shared;
		case "realname": return !u.realname.isEmpty();
		case "ent": return !u.ent.isEmpty();
		default: return "1".equals(task.optString("state"));
		}
	}

	private JSONObject address(User u, String id) {
		for (JSONObject a : u.addresses)
			if (a.optString("id").equals(id))
				return a;
		throw new ApiError("1005", "收货地址不存在：" + id);
	}

	private void subscriptions(String m, Map<String, String> f, JSONObject r, User u) throws JSONException {
		String key = u != null ? u.mobile : "tid:" + opt(f, "tid");
		List<JSONObject> all = list(mData.getJSONArray("subscriptions"));
		if (m.equals("gc")) {
			if (!f.containsKey("list"))
				throw new ApiError("1001", "缺少参数：list");
			String ids = "," + f.get("list") + ",";
			for (String id : f.get("list").split(","))
				if (!id.isEmpty() && filter("subscriptions", "id", id).isEmpty())
					throw new ApiError("1005", "订阅栏目不存在：" + id);
			mSubs.put(key, ids);
			return;
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject s : all) {
			String checked = mSubs.containsKey(key) ? (mSubs.get(key).contains("," + s.getString("id") + ",") ? "1" : "0") : s.optString("checked");
			out.add(copy(s).put("checked", checked));
		}
		r.put("list", new JSONArray(out));
	}

	/** ya: targets dated today minus days_ago (or their stored date) within bdate..sdate, grouped by date. */
	private void arTargets(Map<String, String> f, JSONObject r) throws JSONException {
		LocalDate from = day(f, "bdate"), to = day(f, "sdate");
		Map<String, JSONArray> byDate = new TreeMap<>(Collections.reverseOrder());
		for (JSONObject t : list(mData.getJSONArray("ar_targets"))) {
			LocalDate d = t.has("date") ? LocalDate.parse(t.getString("date"), DAY) : LocalDate.now().minusDays(t.optInt("days_ago"));
			if (d.isBefore(from) || d.isAfter(to))
				continue;
			String k = d.format(DAY);
			if (!byDate.containsKey(k))
				byDate.put(k, new JSONArray());
			byDate.get(k).put(new JSONObject().put("name", t.getString("name")).put("type", t.optString("type"))
					.put("turl", t.optString("turl")).put("purl", t.optString("purl")).put("vurl", t.optString("vurl")));
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, JSONArray> e : byDate.entrySet())
			out.put(new JSONObject().put("date", e.getKey()).put("targets", e.getValue()));
		r.put("arlist", out);
	}

	private LocalDate day(Map<String, String> f, String k) {
		try {
			return LocalDate.parse(req(f, k), DAY);
		} catch (java.time.format.DateTimeParseException e) {
			throw new ApiError("1002", "参数错误：" + k + "（格式 yyyy-MM-dd）");
		}
	}

	/** fc, fd, fe, fg: products, prices per city and store type, stores. */
	private void price(String m, Map<String, String> f, JSONObject r) throws JSONException {
		if (m.equals("fg")) {
			JSONObject s = one("stores", "store_id", req(f, "store_id"), "门店不存在");
			for (String k : new String[] { "store_id", "store_name", "store_address", "store_status", "store_longitude", "store_latitude" })
				r.put(k, s.optString(k));
			r.put("store_type_name", typeName(s.getString("store_type_id")));
			r.put("store_city", mData.getJSONObject("cities").optString(s.getString("store_city_id")));
			return;
		}
		String barcode = req(f, "barcode"), city = opt(f, "store_city_id");
		List<JSONObject> found = filter("products", "barcode", barcode);
		if (m.equals("fc")) {
			JSONObject p = found.isEmpty() ? new JSONObject() : found.get(0);
			for (String k : new String[] { "name", "url", "gg", "factory", "code", "memo" })
				r.put("product_" + k, p.optString(k));
			r.put("product_rank", p.optInt("rank"));
			List<String> cities = new ArrayList<>();
			for (JSONObject s : stores(p, null, null))
				if (!cities.contains(s.getString("store_city_id")))
					cities.add(s.getString("store_city_id"));
			if (cities.remove(city))
				cities.add(0, city);
			JSONArray out = new JSONArray();
			for (String c : cities) {
				JSONArray types = types(p, c);
				out.put(new JSONObject().put("store_city", mData.getJSONObject("cities").optString(c)).put("store_city_id", c)
						.put("price1", min(types)).put("stores", out.length() == 0 ? types : new JSONArray()));
			}
			r.put("pricelist", out);
			return;
		}
		if (found.isEmpty())
			throw new ApiError("1005", "商品不存在：" + barcode);
		if (!mData.getJSONObject("cities").has(city))
			throw new ApiError("1005", "城市不存在：" + city);
		if (m.equals("fd")) {
			r.put("store_city", mData.getJSONObject("cities").getString(city)).put("stores", types(found.get(0), city));
			return;
		}
		String type = req(f, "store_type_id");
		if (!mData.getJSONObject("store_types").has(type))
			throw new ApiError("1005", "连锁不存在：" + type);
		JSONArray out = new JSONArray();
		for (JSONObject s : stores(found.get(0), city, type))
			out.put(new JSONObject().put("store_name", s.getString("store_name")).put("store_id", s.getString("store_id")).put("price1", s.getString("price1")));
		r.put("store_type_name", typeName(type)).put("stores", out);
	}

	/** The stores pricing the product (optionally in one city / of one type), each with its price1. */
	private List<JSONObject> stores(JSONObject product, String city, String type) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONObject prices = product.optJSONObject("prices");
		for (JSONObject s : list(mData.getJSONArray("stores")))
			if (prices != null && prices.has(s.getString("store_id")) && (city == null || city.equals(s.getString("store_city_id")))
					&& (type == null || type.equals(s.getString("store_type_id"))))
				out.add(copy(s).put("price1", prices.getString(s.getString("store_id"))));
		return out;
	}

	/** Store types in a city with their lowest price. */
	private JSONArray types(JSONObject product, String city) throws JSONException {
		Map<String, JSONObject> byType = new LinkedHashMap<>();
		for (JSONObject s : stores(product, city, null)) {
			String t = s.getString("store_type_id");
			JSONObject cur = byType.get(t);
			if (cur == null || Double.parseDouble(s.getString("price1")) < Double.parseDouble(cur.getString("price1")))
				byType.put(t, new JSONObject().put("store_type_name", typeName(t)).put("store_type_id", t)
						.put("store_type_url", mData.getJSONObject("store_types").getJSONObject(t).optString("url")).put("price1", s.getString("price1")));
		}
		return new JSONArray(byType.values());
	}

	private static String min(JSONArray a) throws JSONException {
		String best = "";
		for (int i = 0; i < a.length(); i++) {
			String p = a.getJSONObject(i).getString("price1");
			if (best.isEmpty() || Double.parseDouble(p) < Double.parseDouble(best))
				best = p;
		}
		return best;
	}

	private String typeName(String type) throws JSONException {
		return mData.getJSONObject("store_types").getJSONObject(type).getString("name");
	}

	/** Service codes: the first ","-field of the code picks the type (2 fi, 3 fk, 4 fl, else fa); fj and fm take a store / coupon code. */
	private void scan(String m, Map<String, String> f, JSONObject r, User u) throws JSONException {
		String code = req(f, "code");
		JSONObject c = mData.getJSONObject("codes").optJSONObject(code);
		switch (m) {
		case "fa": {
			if (c == null || !c.has("resource"))
				throw new ApiError("2001", "无效的二维码：" + code);
			r.put("needlogin", "").put("resource", c.getJSONObject("resource"));
			JSONObject prize = c.optJSONObject("prize");
			if (prize != null && u == null)
				r.put("needlogin", "恭喜中奖！请先登录，然后再重新扫码领奖。");
			else if (prize != null && u.used.add("prize:" + code)) {
				r.put("prize", prize);
				LocalDate today = LocalDate.now();
				u.prizes.add(0, new JSONObject().put("title", prize.getString("name")).put("date", today.format(DAY))
						.put("starttime", today.format(DAY)).put("endtime", today.plusDays(30).format(DAY))
						.put("qrcodestr", "PRIZE-" + prize.optString("id") + "-" + u.mobile).put("detailurl", c.getJSONObject("resource").optString("url"))
						.put("thumb", prize.optString("image")).put("status", "0").put("sequencecode", String.format("%08d", mRandom.nextInt(100000000))));
			}
			return;
		}
		case "fi":
			login(u);
			if (c == null || !c.has("entname"))
				throw new ApiError("2001", "无效的门店绑定码：" + code);
			r.put("entname", c.getString("entname")).put("list", c.getJSONArray("list"));
			return;
		case "fj": {
			login(u);
			Object[] es = codeIn("entname", code);
			if (es == null)
				throw new ApiError("2001", "门店不存在：" + code);
			u.ent = (String) es[0];
			u.store = ((JSONObject) es[1]).optString("name");
			r.put("msg", "绑定成功：" + u.ent + "-" + u.store + "|" + u.ent + "|" + u.store);
			return;
		}
		case "fk":
			login(u);
			if (c == null || !c.has("message"))
				throw new ApiError("2001", "无效的兑换券：" + code);
			boolean fresh = u.used.add("fk:" + code);
			r.put("status", fresh ? 0 : 1).put("message", fresh ? c.getString("message") : "该兑换券已使用");
			return;
		case "fl":
			login(u);
			if (c == null || !c.has("list") || c.has("entname"))
				throw new ApiError("2001", "无效的优惠券码：" + code);
			r.put("list", c.getJSONArray("list"));
			return;
		default: {
			login(u);
			Object[] cp = codeIn(null, code);
			if (cp == null)
				throw new ApiError("2001", "优惠券不存在：" + code);
			boolean unused = u.used.add("fm:" + code);
			r.put("status", unused ? 0 : 1).put("description", unused ? "核销成功：" + ((JSONObject) cp[1]).optString("description") : "该优惠券已使用");
		}
		}
	}

	/** Finds a store code (entries with entname) or coupon code (entries without) in the code lists: {entname, item}. */
	private Object[] codeIn(String entKey, String code) throws JSONException {
		JSONObject codes = mData.getJSONObject("codes");
		for (Iterator<String> it = codes.keys(); it.hasNext();) {
			JSONObject c = codes.getJSONObject(it.next());
			if (c.has("list") && c.has("entname") == (entKey != null))
				for (JSONObject item : list(c.getJSONArray("list")))
					if (item.optString("code").equals(code))
						return new Object[] { c.optString("entname"), item };
		}
		return null;
	}

	/** cd: creates (or updates an unpaid) order; cf: WeChat prepay fields. */
	private void order(String m, Map<String, String> f, JSONObject r, User u) throws JSONException {
		if (m.equals("cf")) {
			JSONObject o = findOrder(u, req(f, "orderno"));
			if (!"0".equals(o.optString("status")))
				throw new ApiError("1006", "订单已支付");
			String nonce = md5(String.valueOf(mRandom.nextLong())).substring(0, 16);
			// With WeChat Pay, the prepay id comes from WeChat's own order API, and the app id and
			// partner id belong to a registered merchant. Here nothing reaches WeChat: appid,
			// appkey and partnerid are fixed strings, and prepayid is "wx" followed by the first
			// 20 hex digits of the MD5 of orderno plus the 16-character nonce.
			r.put("appid", "wxstubappid").put("appkey", "stubappkey").put("partnerid", "1900000109").put("noncestr", nonce)
					.put("prepayid", "wx" + md5(o.getString("orderno") + nonce).substring(0, 20)).put("package", "Sign=WXPay");
			r.put("sign", md5("appid" + r.getString("appid") + "noncestr" + nonce + "prepayid" + r.getString("prepayid") + "timestamp" + r.getString("timestamp")));
			return;
		}
		JSONObject goods = one("promotions", "id", req(f, "gbid"), "商品不存在");
		int num = num(f, "num", -1), maxnum = goods.optInt("maxnum");
		if (num < 1)
			throw new ApiError("1002", "参数错误：num");
		if (maxnum > 0 && num > maxnum)
			throw new ApiError("1002", "最大可以购买数量为：" + maxnum);
		String orderno = opt(f, "orderno"), addrid = opt(f, "addrid");
		JSONObject addr = new JSONObject().put("id", addrid).put("name", "").put("detail", "").put("tel", "").put("zip", "");
		if (!addrid.isEmpty() && !addrid.equals("0")) {
			JSONObject a = address(u, addrid);
			addr.put("name", a.optString("name")).put("detail", a.optString("code") + " " + a.optString("street")).put("tel", a.optString("tel")).put("zip", a.optString("zip"));
		}
		JSONObject o = null;
		for (JSONObject x : u.orders)
			if (!orderno.isEmpty() && x.optString("orderno").equals(orderno))
				o = x;
		if (o != null && (!"0".equals(o.optString("status")) || "3".equals(o.optString("code"))))
			throw new ApiError("1006", "订单不能再支付：" + orderno);
		if (o == null) {
			o = new JSONObject().put("orderno", orderno.isEmpty() ? LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ String.format("%04d", mRandom.nextInt(10000)) : orderno);
			u.orders.add(0, o);
		}
		String price = goods.optString("price");
		double total = Double.parseDouble(price) * num;
		o.put("title", goods.getString("title")).put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
				.put("totalfee", String.format("%.2f", total)).put("price", price).put("gbid", goods.getString("id")).put("thumb", goods.optString("thumb"))
				.put("lotterytickets", "").put("status", total < 0.01 ? "1" : "0").put("code", "0").put("num", num).put("maxnum", maxnum)
				.put("detailurl", goods.optString("url")).put("addrinfo", addr);
		r.put("order_info", new JSONObject().put("orderno", o.getString("orderno")).put("totalfee", o.getString("totalfee"))
				.put("title", o.getString("title")).put("num", String.valueOf(num)).put("price", price).put("notify_url", mBase + "/notify"));
	}

	private JSONObject findOrder(User u, String orderno) throws JSONException {
		if (u != null)
			for (JSONObject o : u.orders)
				if (o.optString("orderno").equals(orderno))
					return o;
		return one("orders", "orderno", orderno, "订单不存在");
	}

	/** ce: the WAP pay page of an order (HTML). */
	synchronized String payPage(Map<String, String> f) {
		try {
			check(f);
			JSONObject o = findOrder(user(f), req(f, "orderno"));
			String no = o.getString("orderno");
			return html("订单支付", "<p>订单号：" + no + "</p><p>商品：" + esc(o.optString("title")) + " × " + o.optInt("num") + "</p><p>金额：￥"
					+ o.optString("totalfee") + "</p><p>" + ("0".equals(o.optString("status")) ? "待支付（本地替身不收款）" : "已支付") + "</p>");
		} catch (ApiError e) {
			return html("订单支付", "<p>错误：" + esc(e.getMessage()) + "（" + e.code + "）</p>");
		} catch (JSONException e) {
			return html("订单支付", "<p>错误：" + esc(e.getMessage()) + "</p>");
		}
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** URL check lists: 0 safe, 2 risky, -1 unknown. */
	synchronized int judge(String host) {
		JSONObject c = mData.optJSONObject("urlcheck");
		if (host == null || c == null)
			return -1;
		for (String list : new String[] { "safe", "risk" }) {
			JSONArray a = c.optJSONArray(list);
			for (int i = 0; a != null && i < a.length(); i++)
				if (host.equalsIgnoreCase(a.optString(i)) || host.toLowerCase().endsWith("." + a.optString(i)))
					return list.equals("safe") ? 0 : 2;
		}
		return -1;
	}

	String urlCheckKey(String name) {
		JSONObject c = mData.optJSONObject("urlcheck");
		return c == null ? "" : c.optString(name);
	}

	// helpers

	private User user(Map<String, String> f) {
		String mobile = mCerts.get(opt(f, "certificate"));
		return mobile == null ? null : mUsers.get(mobile);
	}

	private static User login(User u) {
		if (u == null)
			throw new ApiError("1004", "请先登录");
		return u;
	}

	private static String opt(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v.trim();
	}

	private static String req(Map<String, String> f, String k) {
		String v = opt(f, k);
		if (v.isEmpty() || v.equals("null"))
			throw new ApiError("1001", "缺少参数：" + k);
		return v;
	}

	private static int num(Map<String, String> f, String k, int def) {
		String v = opt(f, k);
		try {
			return v.isEmpty() ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new ApiError("1002", "参数错误：" + k);
		}
	}

	private static String mobile(Map<String, String> f) {
		String m = req(f, "mobile");
		if (!m.matches("1\\d{10}"))
			throw new ApiError("1002", "手机号码格式不正确");
		return m;
	}

	private static String status(Map<String, String> f, String... allowed) {
		String s = req(f, "status");
		for (String a : allowed)
			if (a.equals(s))
				return s;
		throw new ApiError("1002", "参数错误：status");
	}

	/** A cate_id known in any category list. */
	private String cate(Map<String, String> f) throws JSONException {
		String id = req(f, "cate_id");
		JSONObject cats = mData.getJSONObject("categories");
		for (Iterator<String> it = cats.keys(); it.hasNext();)
			for (JSONObject c : list(cats.getJSONArray(it.next())))
				if (c.optString("cate_id").equals(id))
					return id;
		throw new ApiError("1005", "栏目不存在：" + id);
	}

	/** One page (page_number from 0, page_size default 20); past the end an empty array. */
	private static JSONArray page(List<JSONObject> items, Map<String, String> f) {
		int number = num(f, "page_number", 0), size = num(f, "page_size", 20);
		if (number < 0 || size < 1)
			throw new ApiError("1002", "参数错误：page_number / page_size");
		JSONArray out = new JSONArray();
		for (long i = (long) number * size; i < Math.min(items.size(), (long) (number + 1) * size); i++)
			out.put(items.get((int) i));
		return out;
	}

	/** The user's own records then the shared seed records, with the status asked. */
	private List<JSONObject> mine(String seedKey, List<JSONObject> own, String status) {
		List<JSONObject> out = new ArrayList<>();
		if (own != null)
			for (JSONObject o : own)
				if (o.optString("status").equals(status))
					out.add(o);
		out.addAll(filter(seedKey, "status", status));
		return out;
	}

	private List<JSONObject> filter(String key, String field, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list(mData.optJSONArray(key)))
			if (o.optString(field).equals(value))
				out.add(o);
		return out;
	}

	private JSONObject one(String key, String field, String value, String missing) {
		List<JSONObject> l = filter(key, field, value);
		if (l.isEmpty())
			throw new ApiError("1005", missing + "：" + value);
		return l.get(0);
	}

	private static List<JSONObject> without(List<JSONObject> items, String key) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : items) {
			JSONObject c = copy(o);
			c.remove(key);
			out.add(c);
		}
		return out;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null)
				out.add(a.optJSONObject(i));
		return out;
	}
}
