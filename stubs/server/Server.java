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

	public static void main(String[] a) throws Exception {
		String dir = a.length > 0 ? a[0] + "/" : "";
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
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		int code = 200;
		String out;
		try {
			synchronized (Server.class) {
				out = answer(ex, ex.getRequestURI().getPath(), q, in);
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

	static String answer(HttpExchange ex, String path, Map<String, String> q, byte[] in) {
		if (path.endsWith("/Heart.ashx")) return "1";
		if (path.endsWith("/geocoder")) {
			String[] ll = q.getOrDefault("location", "0,0").split(",");
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
			String city = "";
			for (Map c : list("areas"))
				if (within(c.get("lat"), lat) && within(c.get("lng"), lng)) {
					city = g(c, "city");
					break;
				}
			return w(m("status", "OK", "result", m("addressComponent", m("city", city))));
		}
		String pn = q.getOrDefault("pn", "");
		if (pn.equals("KckpImage") || pn.equals("OnlineReportImage")) {
			boolean kckp = pn.equals("KckpImage");
			String id = kckp ? q.get("LSH") : q.get("id");
			if (find(kckp ? "reports" : "tips", kckp ? "Title" : "id", id) == null) return null;
			files.put(id + "/" + q.get(kckp ? "BH" : "type"), in);
			return "操作成功！";
		}
		String body = new String(in, UTF_8).trim();
		Map<String, Object> j = body.isEmpty() ? new HashMap<>() : (Map) parse(body);
		List<Object> r = new ArrayList<>();
		switch (pn) {
		case "Register":
			if (find("users", "phone", g(j, "phone")) != null) return "错误：该手机号已注册";
			list("users").add(m("id", id(), "phone", g(j, "phone"), "password", g(j, "password")));
			return "操作成功";
		case "Login": {
			Map u = find("users", "phone", g(j, "phone"));
			if (u == null || !g(u, "password").equals(g(j, "password"))) return "错误：用户名或密码错误";
			ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
			return w(m("uid", u.get("id")));
		}
		case "ModifyPass": {
			Map u = find("users", "phone", g(j, "phone"));
			if (u == null || !g(u, "password").equals(g(j, "oldpass"))) return "错误：原密码不正确";
			u.put("password", g(j, "newpass"));
			return "修改成功";
		}
		case "OneButtonAlarm":
		case "LetterReport":
			j.put("time", now());
			list(pn).add(j);
			return pn.equals("LetterReport") ? "提交成功，我们会尽快处理。" : "操作成功";
		case "DriverReg":
			for (Map c : list("cars"))
				if (g(c, "userID").equals(g(j, "userID")) && g(c, "CAR_CARLICENSE").equals(g(j, "carLicense"))) return "错误：该车辆已登记";
			j.put("CAR_PKID", UUID.randomUUID().toString());
			j.put("CAR_CARLICENSE", g(j, "carLicense"));
			j.putIfAbsent("ISAUDIT", "0"); // the app sends none; a given one stands for the police audit (tests)
			list("cars").add(j);
			return "添加成功";
		case "CarInfoReg":
			for (Map c : list("cars"))
				if (g(c, "userID").equals(g(j, "userID")) && (g(j, "audit").isEmpty() || g(j, "audit").equals(g(c, "ISAUDIT"))))
					r.add(m("CAR_PKID", c.get("CAR_PKID"), "CAR_CARLICENSE", c.get("CAR_CARLICENSE"), "ISAUDIT", c.get("ISAUDIT")));
			return w(r);
		case "DelCarInfo":
			return list("cars").remove(find("cars", "CAR_PKID", g(j, "CarID"))) ? "删除成功" : "错误：车辆不存在";
		case "BreakRules": {
			String no = j.containsKey("carno") ? g(j, "carno") : g(j, "carNo"), lic = no.replaceFirst("^鲁", "");
			Map car = null;
			for (Map c : list("cars"))
				if (g(c, "CAR_CARLICENSE").equals(lic) && g(c, "userID").equals(g(j, "userID"))) car = c;
			for (Object o : (List) ((Map) db.get("violations")).getOrDefault(lic, List.of())) {
				Map v = new LinkedHashMap((Map) o);
				v.putAll(m("CarPkid", car == null ? "" : car.get("CAR_PKID"), "CarNo", "鲁" + lic, "CarType", car == null ? "" : g(car, "carType"), "UserId", g(j, "userID")));
				r.add(v);
			}
			return w(r);
		}
		case "Appeal":
			switch (g(j, "type")) {
			case "History":
				for (Map a : list("appeals"))
					if (g(a, "PHONE").equals(g(j, "phone"))) {
						Map c = new LinkedHashMap(a);
						c.remove("REPLY");
						r.add(c);
					}
				return w(r);
			case "Reply": {
				Map a = find("appeals", "ID", g(j, "id"));
				return a == null ? "" : w(m("Content", g(a, "REPLY")));
			}
			case "submit":
				list("appeals").add(m("ID", id(), "NAME", g(j, "name"), "PHONE", g(j, "phone"), "EMAIL", g(j, "email"), "ADDRESS", g(j, "address"),
						"CATEGORY", g(j, "police"), "CONTENT", g(j, "content"), "CREATEDATE", now(), "REPLY", ""));
				return "提交成功";
			}
			return null;
		case "Announcement": {
			List<Map> n = list("notices");
			switch (g(j, "processtype")) {
			case "GetPage":
				return "" + (n.size() + 2) / 3;
			case "Title":
				for (int p = (int) num(j.get("pagenum")), i = Math.max(0, p * 3 - 3); i < Math.min(n.size(), p * 3); i++)
					r.add(m("ID", n.get(i).get("ID"), "TITLE", n.get(i).get("TITLE")));
				return w(r);
			case "GetInfo":
				Map x = find("notices", "ID", g(j, "ID"));
				return x == null ? "错误：公告不存在" : w(m("Title", x.get("TITLE"), "Content", x.get("Content"), "Createdate", x.get("Createdate")));
			}
			return null;
		}
		case "SearchPolice": {
			String t = g(j, "policetype"), k = g(j, "keyword");
			for (Map p : list("police"))
				if ((t.isEmpty() || g(p, "type").equals(t)) && (k.isEmpty() || g(p, "PoliceName").contains(k) || g(p, "PoliceAddress").contains(k))) r.add(p);
			if (!g(j, "GPS_WD").isEmpty() && !g(j, "GPS_JD").isEmpty()) {
				double lat = num(j.get("GPS_WD")), lng = num(j.get("GPS_JD")), cos = Math.cos(Math.toRadians(lat));
				r.sort(Comparator.comparingDouble(o -> Math.hypot(num(((Map) o).get("PoliceGpsY")) - lat, (num(((Map) o).get("PoliceGpsX")) - lng) * cos)));
			}
			return w(r);
		}
		case "KckpInfo":
			switch (g(j, "Processtype")) {
			case "GetLSH": {
				String lsh = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id();
				list("reports").add(m("Title", lsh));
				return lsh;
			}
			case "InsertInfo": {
				Map x = find("reports", "Title", g(j, "Lsh"));
				if (x == null) return "错误：流水号不存在";
				x.putAll(m("ID", id(), "KCKPAddress", g(j, "Address")));
				return g(x, "ID");
			}
			case "": {
				Map x = find("reports", "ID", g(j, "ID"));
				if (x == null) return "错误：记录不存在";
				x.putAll(m("KCKPPhonea", g(j, "Phone_A"), "KCKPPhoneb", g(j, "Phone_B"), "KCKPLPNa", g(j, "CarMine"), "KCKPLPNb", g(j, "CarOther"),
						"GPS_JD", g(j, "GPS_JD"), "GPS_WD", g(j, "GPS_WD"), "KCKPUpTime", now()));
				return "操作成功！";
			}
			}
			return null;
		case "KckpHistory": {
			String ph = g(j, "Phone");
			if (!ph.isEmpty()) {
				for (Map x : list("reports"))
					if (audit(x) && (ph.equals(g(x, "KCKPPhonea")) || ph.equals(g(x, "KCKPPhoneb")))) r.add(x);
				return w(r);
			}
			Map x = find("reports", "Title", g(j, "LSH"));
			return x == null ? "错误：流水号不存在" : audit(x) ? w(x) : "0";
		}
		case "OnlineReport": {
			String id = id();
			j.putAll(m("id", id, "time", now()));
			list("tips").add(j);
			return id;
		}
		}
		return null;
	}

	// Police staff's audit of an accident report, done once its base info has arrived.
	static boolean audit(Map x) {
		if (g(x, "KCKPUpTime").isEmpty()) return false;
		if (g(x, "KCKPAuditstatus").isEmpty()) {
			StringJoiner miss = new StringJoiner("、");
			String[] need = {"KCKPAddress", "事发地点", "KCKPPhonea", "本方电话", "KCKPLPNa", "本方车牌", "KCKPLPNb", "对方车牌",
					"pic101", "现场照片一", "pic102", "现场照片二", "pic201", "车辆照片"};
			for (int i = 0; i < need.length; i += 2)
				if (need[i].startsWith("pic") ? !files.containsKey(g(x, "Title") + "/" + need[i]) : g(x, need[i]).isEmpty()) miss.add(need[i + 1]);
			boolean ok = miss.length() == 0;
			x.putAll(m("KCKPAuditstatus", ok ? "审核通过" : "审核未通过", "KCKPAuditresult", ok ? "信息完整，双方可自行协商处理" : "缺少" + miss, "KCKPAudittime", now()));
		}
		return true;
	}

	static List<Map> list(String n) {
		return (List) db.computeIfAbsent(n, k -> new ArrayList<>());
	}

	static Map find(String n, String k, String v) {
		if (v != null && !v.isEmpty()) for (Map x : list(n)) if (v.equals(g(x, k))) return x;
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

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String g(Map x, String k) {
		Object o = x.get(k);
		return o == null ? "" : o instanceof String ? (String) o : w(o);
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
		return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : (Object) Double.valueOf(t);
	}

	static String w(Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map;
			StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			for (Object e : map ? ((Map) o).entrySet() : (List) o)
				j.add(map ? w(((Map.Entry) e).getKey()) + ":" + w(((Map.Entry) e).getValue()) : w(e));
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
