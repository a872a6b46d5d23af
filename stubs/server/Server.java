// Stand-in for the city police web services (every *.example host and api.map.baidu.com's geocoder), state in memory.
// Run from the project root: java stubs/server/Server.java [projectDir]
import com.sun.net.httpserver.*;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Server {
	static Map<String, Object> db;
	static Map<String, byte[]> files = new HashMap<>();
	static int seq = 2000;

	public static void main(String[] args) throws Exception {
		String dir = args.length > 0 ? args[0] + "/" : "";
		db = (Map) parse(Files.readString(Path.of(dir + "stubs/server/seed.json")));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(dir + "stubs/server.p12"), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
			s.createContext("/", Server::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("Server listening on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange ex) throws IOException {
		byte[] in = ex.getRequestBody().readAllBytes();
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		int code = 200;
		String out;
		try {
			synchronized (Server.class) {
				out = answer(ex, ex.getRequestURI().getPath(), query, in);
			}
		} catch (Exception e) {
			code = 500;
			out = "错误：" + e;
		}
		if (out == null) {
			code = 404;
			out = "错误：未知的请求";
		}
		byte[] b = out.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static String answer(HttpExchange ex, String path, Map<String, String> query, byte[] in) {
		if (path.endsWith("/Heart.ashx")) return "1";
		if (path.endsWith("/geocoder")) {
			String[] ll = query.getOrDefault("location", "0,0").split(",");
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
			String city = "";
			for (Map c : list("areas"))
				if (within(c.get("lat"), lat) && within(c.get("lng"), lng)) {
					city = str(c, "city");
					break;
				}
			// Only result.addressComponent.city is filled, taken from the first seeded area box
			// holding the point, and no query parameter other than location is read. Baidu's
			// public geocoder also returns the rest of the address (province, district, street,
			// formatted address) and requires an API key.
			return json(map("status", "OK", "result", map("addressComponent", map("city", city))));
		}
		String pn = query.getOrDefault("pn", "");
		if (pn.equals("KckpImage") || pn.equals("OnlineReportImage")) {
			boolean kckp = pn.equals("KckpImage");
			String id = kckp ? query.get("LSH") : query.get("id");
			if (find(kckp ? "reports" : "tips", kckp ? "Title" : "id", id) == null) return null;
			files.put(id + "/" + query.get(kckp ? "BH" : "type"), in);
			return "操作成功！";
		}
		String body = new String(in, UTF_8).trim();
		Map<String, Object> req = body.isEmpty() ? new HashMap<>() : (Map) parse(body);
		List<Object> rows = new ArrayList<>();
		switch (pn) {
		case "Register":
			if (find("users", "phone", str(req, "phone")) != null) return "错误：该手机号已注册";
			list("users").add(map("id", id(), "phone", str(req, "phone"), "password", str(req, "password")));
			return "操作成功";
		case "Login": {
			Map u = find("users", "phone", str(req, "phone"));
			if (u == null || !str(u, "password").equals(str(req, "password"))) return "错误：用户名或密码错误";
			ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
			return json(map("uid", u.get("id")));
		}
		case "ModifyPass": {
			Map u = find("users", "phone", str(req, "phone"));
			if (u == null || !str(u, "password").equals(str(req, "oldpass"))) return "错误：原密码不正确";
			u.put("password", str(req, "newpass"));
			return "修改成功";
		}
		case "OneButtonAlarm":
		case "LetterReport":
			req.put("time", now());
			list(pn).add(req);
			return pn.equals("LetterReport") ? "提交成功，我们会尽快处理。" : "操作成功";
		case "DriverReg":
			for (Map c : list("cars"))
				if (str(c, "userID").equals(str(req, "userID")) && str(c, "CAR_CARLICENSE").equals(str(req, "carLicense"))) return "错误：该车辆已登记";
			req.put("CAR_PKID", UUID.randomUUID().toString());
			req.put("CAR_CARLICENSE", str(req, "carLicense"));
			req.putIfAbsent("ISAUDIT", "0"); // the app sends none; a given one stands for the police audit (tests)
			list("cars").add(req);
			return "添加成功";
		case "CarInfoReg":
			for (Map c : list("cars"))
				if (str(c, "userID").equals(str(req, "userID")) && (str(req, "audit").isEmpty() || str(req, "audit").equals(str(c, "ISAUDIT"))))
					rows.add(map("CAR_PKID", c.get("CAR_PKID"), "CAR_CARLICENSE", c.get("CAR_CARLICENSE"), "ISAUDIT", c.get("ISAUDIT")));
			return json(rows);
		case "DelCarInfo":
			return list("cars").remove(find("cars", "CAR_PKID", str(req, "CarID"))) ? "删除成功" : "错误：车辆不存在";
		case "BreakRules": {
			String no = req.containsKey("carno") ? str(req, "carno") : str(req, "carNo"), lic = no.replaceFirst("^鲁", "");
			Map car = null;
			for (Map c : list("cars"))
				if (str(c, "CAR_CARLICENSE").equals(lic) && str(c, "userID").equals(str(req, "userID"))) car = c;
			for (Object o : (List) ((Map) db.get("violations")).getOrDefault(lic, List.of())) {
				Map v = new LinkedHashMap((Map) o);
				v.putAll(map("CarPkid", car == null ? "" : car.get("CAR_PKID"), "CarNo", "鲁" + lic, "CarType", car == null ? "" : str(car, "carType"), "UserId", str(req, "userID")));
				rows.add(v);
			}
			return json(rows);
		}
		case "Appeal":
			switch (str(req, "type")) {
			case "History":
				for (Map a : list("appeals"))
					if (str(a, "PHONE").equals(str(req, "phone"))) {
						Map c = new LinkedHashMap(a);
						c.remove("REPLY");
						rows.add(c);
					}
				return json(rows);
			case "Reply": {
				Map a = find("appeals", "ID", str(req, "id"));
				return a == null ? "" : json(map("Content", str(a, "REPLY")));
			}
			case "submit":
				list("appeals").add(map("ID", id(), "NAME", str(req, "name"), "PHONE", str(req, "phone"), "EMAIL", str(req, "email"), "ADDRESS", str(req, "address"),
						"CATEGORY", str(req, "police"), "CONTENT", str(req, "content"), "CREATEDATE", now(), "REPLY", ""));
				return "提交成功";
			}
			return null;
		case "Announcement": {
			List<Map> notices = list("notices");
			switch (str(req, "processtype")) {
			case "GetPage":
				return "" + (notices.size() + 2) / 3;
			case "Title":
				for (int p = (int) num(req.get("pagenum")), i = Math.max(0, p * 3 - 3); i < Math.min(notices.size(), p * 3); i++)
					rows.add(map("ID", notices.get(i).get("ID"), "TITLE", notices.get(i).get("TITLE")));
				return json(rows);
			case "GetInfo":
				Map x = find("notices", "ID", str(req, "ID"));
				return x == null ? "错误：公告不存在" : json(map("Title", x.get("TITLE"), "Content", x.get("Content"), "Createdate", x.get("Createdate")));
			}
			return null;
		}
		case "SearchPolice": {
			String t = str(req, "policetype"), k = str(req, "keyword");
			for (Map p : list("police"))
				if ((t.isEmpty() || str(p, "type").equals(t)) && (k.isEmpty() || str(p, "PoliceName").contains(k) || str(p, "PoliceAddress").contains(k))) rows.add(p);
			if (!str(req, "GPS_WD").isEmpty() && !str(req, "GPS_JD").isEmpty()) {
				double lat = num(req.get("GPS_WD")), lng = num(req.get("GPS_JD")), cos = Math.cos(Math.toRadians(lat));
				rows.sort(Comparator.comparingDouble(o -> Math.hypot(num(((Map) o).get("PoliceGpsY")) - lat, (num(((Map) o).get("PoliceGpsX")) - lng) * cos)));
			}
			return json(rows);
		}
		case "KckpInfo":
			switch (str(req, "Processtype")) {
			case "GetLSH": {
				String lsh = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id();
				list("reports").add(map("Title", lsh));
				return lsh;
			}
			case "InsertInfo": {
				Map x = find("reports", "Title", str(req, "Lsh"));
				if (x == null) return "错误：流水号不存在";
				x.putAll(map("ID", id(), "KCKPAddress", str(req, "Address")));
				return str(x, "ID");
			}
			case "": {
				Map x = find("reports", "ID", str(req, "ID"));
				if (x == null) return "错误：记录不存在";
				x.putAll(map("KCKPPhonea", str(req, "Phone_A"), "KCKPPhoneb", str(req, "Phone_B"), "KCKPLPNa", str(req, "CarMine"), "KCKPLPNb", str(req, "CarOther"),
						"GPS_JD", str(req, "GPS_JD"), "GPS_WD", str(req, "GPS_WD"), "KCKPUpTime", now()));
				return "操作成功！";
			}
			}
			return null;
		case "KckpHistory": {
			String ph = str(req, "Phone");
			if (!ph.isEmpty()) {
				for (Map x : list("reports"))
					if (audit(x) && (ph.equals(str(x, "KCKPPhonea")) || ph.equals(str(x, "KCKPPhoneb")))) rows.add(x);
				return json(rows);
			}
			Map x = find("reports", "Title", str(req, "LSH"));
			return x == null ? "错误：流水号不存在" : audit(x) ? json(x) : "0";
		}
		case "OnlineReport": {
			String id = id();
			req.putAll(map("id", id, "time", now()));
			list("tips").add(req);
			return id;
		}
		}
		return null;
	}

	// Police staff's audit of an accident report, done once its base info has arrived.
	static boolean audit(Map x) {
		if (str(x, "KCKPUpTime").isEmpty()) return false;
		if (str(x, "KCKPAuditstatus").isEmpty()) {
			StringJoiner miss = new StringJoiner("、");
			String[] need = {"KCKPAddress", "事发地点", "KCKPPhonea", "本方电话", "KCKPLPNa", "本方车牌", "KCKPLPNb", "对方车牌",
					"pic101", "现场照片一", "pic102", "现场照片二", "pic201", "车辆照片"};
			for (int i = 0; i < need.length; i += 2)
				if (need[i].startsWith("pic") ? !files.containsKey(str(x, "Title") + "/" + need[i]) : str(x, need[i]).isEmpty()) miss.add(need[i + 1]);
			boolean ok = miss.length() == 0;
			x.putAll(map("KCKPAuditstatus", ok ? "审核通过" : "审核未通过", "KCKPAuditresult", ok ? "信息完整，双方可自行协商处理" : "缺少" + miss, "KCKPAudittime", now()));
		}
		return true;
	}

	static List<Map> list(String name) {
		return (List) db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	static Map find(String name, String k, String v) {
		if (v != null && !v.isEmpty()) for (Map x : list(name)) if (v.equals(str(x, k))) return x;
		return null;
	}

	static boolean within(Object range, double v) {
		List l = (List) range;
		return num(l.get(0)) <= v && v <= num(l.get(1));
	}

	static String id() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String str(Map x, String k) {
		Object o = x.get(k);
		return o == null ? "" : o instanceof String ? (String) o : json(o);
	}

	static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
	}

	// Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Double.
	static Object parse(String s) {
		int[] i = {0};
		return value(s, i);
	}

	static char next(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
		return s.charAt(i[0]);
	}

	static Object value(String s, int[] i) {
		char c = next(s, i);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			i[0]++;
			if (next(s, i) != (c == '{' ? '}' : ']')) do {
				if (c == '[') l.add(value(s, i));
				else {
					String k = (String) value(s, i);
					next(s, i);
					i[0]++;
					m.put(k, value(s, i));
				}
			} while (next(s, i) == ',' && ++i[0] > 0);
			i[0]++;
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = s.charAt(++i[0])) != '"'; b.append(d))
				if (d == '\\') {
					d = s.charAt(++i[0]);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
						i[0] += 4;
					} else d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
				}
			i[0]++;
			return b.toString();
		}
		int st = i[0];
		while (i[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
		String t = s.substring(st, i[0]);
		return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : Double.valueOf(t);
	}

	static String json(Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean isMap = o instanceof Map;
			StringJoiner j = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
			for (Object e : isMap ? ((Map) o).entrySet() : (List) o)
				j.add(isMap ? json(((Map.Entry) e).getKey()) + ":" + json(((Map.Entry) e).getValue()) : json(e));
			return j.toString();
		}
		if (o instanceof String) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray())
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return b.append('"').toString();
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}
}
