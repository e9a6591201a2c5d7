// Stand-in server for every server the app talks to: one JVM on $STUB_IP ports 80 and 443 (TLS), answers computed from the request and the data folder.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

public class StubServer {
	static File data;

	public static void main(String[] a) throws Exception {
		data = new File(a[1]);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(a[2])) { ks.load(in, "changeit".toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(a[0], 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		for (HttpServer s : new HttpServer[] { HttpServer.create(new InetSocketAddress(a[0], 80), 0), https }) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stand-in server on " + a[0] + ":80,443, data " + data);
	}

	/** One request: method, host (no port), raw path, decoded query, body, the client's address. */
	static class Req {
		String method, host, path, query, addr;
		Map<String, String> q = new LinkedHashMap<>();
		byte[] body;
		Headers h;
		String p(String k) { return q.get(k); }
		double d(String k, double def) { try { return Double.parseDouble(q.get(k)); } catch (Exception e) { return def; } }
		Object json() { return body.length == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8)); }
	}

	static class Res {
		int code; String type; byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();
		Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
	}

	static void handle(HttpExchange ex) {
		Req r = new Req();
		Res res;
		try {
			r.method = ex.getRequestMethod();
			r.h = ex.getRequestHeaders();
			r.addr = ex.getRemoteAddress().getAddress().getHostAddress();
			String host = r.h.getFirst("Host");
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			r.path = ex.getRequestURI().getRawPath();
			r.query = ex.getRequestURI().getRawQuery();
			if (r.query != null) for (String kv : r.query.split("&")) {
				int i = kv.indexOf('=');
				if (kv.isEmpty()) continue;
				r.q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
			r.body = ex.getRequestBody().readAllBytes();
			res = route(r);
			if (res == null) res = text(404, "text/plain", "no such resource: " + r.host + r.path);
		} catch (Throwable e) {
			e.printStackTrace();
			res = json(500, Json.map("error", String.valueOf(e)));
		}
		System.out.println(r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query) + " -> " + res.code);
		try {
			if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
			res.headers.forEach(ex.getResponseHeaders()::set);
			boolean none = res.code == 304 || r.method.equals("HEAD");
			ex.sendResponseHeaders(res.code, none ? -1 : res.body.length);
			if (!none) ex.getResponseBody().write(res.body);
		} catch (IOException e) {
			System.out.println("send failed: " + e);
		}
		ex.close();
	}

	/** Chooses the server by the path (the host names come from resources that may change). */
	static Res route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/maps/api/geocode/json")) return Places.google(r);
		if (p.matches("/v1/[^/]+/sharedkey")) return Keys.sharedKey(r);
		if (p.startsWith("/v2/")) return Alerts.handle(r);
		if (p.matches("(/v1)?/[^/]+/(saftnet|notices|ugc)/.*")) return WebApi.handle(r);
		if (p.contains("/reports/") || p.startsWith("/v1/")) return Weather.handle(r);
		if (p.startsWith("/uploads/")) return WebApi.uploaded(r);
		if (p.endsWith("productConfig.json") || p.matches(".*\\.(xml|rss)")) return file(r, new File(data, p.substring(p.lastIndexOf('/') + 1)));
		if (p.endsWith(".zip")) return Config.uiZip(r);
		if (p.endsWith("ui.json")) return file(r, new File(data, "ui.json"));
		if (p.endsWith("/legend.json")) return Weather.legend(r);
		if (p.endsWith("nexrad.json") || p.endsWith("drop-pins.json")) return Weather.stations(r);
		if (p.matches(".*\\.(png|jpg|jpeg|gif)")) return Images.image(r);
		if (r.method.equals("GET") && !p.matches(".*\\.[a-z0-9]+")) return text(200, "text/html; charset=utf-8", "<html><body><h1>" + r.host + "</h1><p>" + p + "</p></body></html>");
		return null;
	}

	// ---- answers

	static Res text(int code, String type, String s) { return new Res(code, type, s.getBytes(StandardCharsets.UTF_8)); }

	static Res json(int code, Object o) { return text(code, "application/json; charset=utf-8", Json.write(o)); }

	static Res json(Object o) { return json(200, o); }

	/** Answers a file of the data folder (or bytes made from it) with ETag and Last-Modified; 304 when the client has it. */
	static Res cached(Req r, byte[] b, long modified, String type) throws Exception {
		String tag = "\"" + hex(MessageDigest.getInstance("SHA-1").digest(b)).substring(0, 16) + "\"";
		SimpleDateFormat f = httpDate();
		String lm = f.format(new Date(modified / 1000 * 1000));
		Res res = new Res(200, type, b);
		String inm = r.h.getFirst("If-None-Match"), ims = r.h.getFirst("If-Modified-Since");
		// If-None-Match wins over If-Modified-Since as in HTTP, but the tag is found by substring,
		// so a bare * gives 200 here, where HTTP treats it as matching.
		if (inm != null ? inm.contains(tag) : ims != null && !f.parse(ims).before(f.parse(lm))) res = new Res(304, null, new byte[0]);
		res.headers.put("ETag", tag);
		res.headers.put("Last-Modified", lm);
		return res;
	}

	static Res file(Req r, File f) throws Exception {
		if (!f.isFile()) return null;
		String n = f.getName();
		String type = n.endsWith(".json") ? "application/json" : n.endsWith(".xml") || n.endsWith(".rss") ? "application/rss+xml"
				: URLConnection.guessContentTypeFromName(n);
		return cached(r, Files.readAllBytes(f.toPath()), f.lastModified(), type);
	}

	static SimpleDateFormat httpDate() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f;
	}

	// ---- helpers

	static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** HMAC-SHA1 of data with the secret, Base64 in the URL-safe alphabet without padding (signatures are compared in that form). */
	static String sign(String secret, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return norm(Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String norm(String sig) { return sig == null ? "" : sig.replace('+', '-').replace('/', '_').replaceAll("[=\\s]", ""); }

	/** Reads a JSON file of the data folder. */
	static Object load(String name) throws IOException { return Json.parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8)); }

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}
}
