// Stand-in server for the maker's web API ({base}/v1/{key}/...): photo uploads stored in memory and served back, saftnet accounts, notices/register (reports/* go to Weather).
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the real service, uploads, their content types and saftnet accounts live only in static
 * in-memory maps, so they are lost when the process stops.
 */
class WebApi {
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	static final Map<String, String> uploadTypes = new ConcurrentHashMap<>();
	static final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	static synchronized StubServer.Res handle(StubServer.Req r) throws Exception {
		StubServer.Res bad = Keys.checkV1(r);
		if (bad != null) return bad;
		String p = r.path.replaceAll("^/v1", "").replaceAll("^/[^/]+/", "").replaceAll("/+$", "");
		String[] s = p.split("/");
		if (p.startsWith("ugc/upload/") && r.method.equals("POST")) return upload(r, s[2]);
		if (p.equals("notices/register")) {
			String id = String.valueOf(accounts.size() + 1001);
			Map<String, Object> body = form(r);
			accounts.put(id, account());
			return StubServer.json(Json.map("id", Long.parseLong(id), "type", body.get("type"), "externalID", body.get("externalID"), "devicetoken", body.get("devicetoken")));
		}
		if (!p.startsWith("saftnet/accounts/")) return null;
		Map<String, Object> a = accounts.computeIfAbsent(s[2], k -> account());
		Map<String, Object> body = r.body.length == 0 ? null : form(r);
		Map<String, Object> locs = (Map<String, Object>) a.get("locations");
		String rest = s.length > 3 ? s[3] : "";
		if (r.method.equals("GET")) {
			if (rest.equals("locations")) {
				List<Object> l = new ArrayList<>();
				locs.forEach((k, v) -> { Map<String, Object> m = Json.map("location", k); m.putAll((Map<String, Object>) v); l.add(m); });
				return StubServer.json(l);
			}
			Map<String, Object> out = new LinkedHashMap<>(a);
			out.remove("locations");
			return StubServer.json(out);
		}
		if (rest.equals("ping")) a.put("last_ping", Weather.iso(System.currentTimeMillis()));
		else if (rest.equals("locations") && s.length > 4 && body != null) locs.put(s[4], Json.map("lat", body.get("lat"), "lon", body.get("lon")));
		else if (body != null) for (Map.Entry<String, Object> e : body.entrySet()) a.put(e.getKey(), e.getValue() instanceof String ? Double.valueOf((String) e.getValue()) : e.getValue());
		return StubServer.json(Json.map("status", "ok"));
	}

	/** A new saftnet account: every alert kind on, no locations. */
	static Map<String, Object> account() {
		Map<String, Object> a = Json.map("tw", 1, "ssa", 1, "dsa", 1, "tsw", 1, "ffw", 1, "sia", 0, "active", 1);
		a.put("locations", new LinkedHashMap<String, Object>());
		return a;
	}

	/** A JSON body, or form fields (url-encoded body or query) when the body is no JSON. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> form(StubServer.Req r) {
		String b = new String(r.body, StandardCharsets.UTF_8).trim();
		if (b.startsWith("{")) return (Map<String, Object>) Json.parse(b);
		Map<String, Object> m = new LinkedHashMap<>(r.q);
		for (String kv : b.split("&")) if (kv.contains("=")) m.put(StubServer.dec(kv.substring(0, kv.indexOf('='))), StubServer.dec(kv.substring(kv.indexOf('=') + 1)));
		return m;
	}

	/**
	 * ugc/upload/{bucket}: stores the picture (the raw body, or the first multipart part with a file or image type) and answers its URL with the
	 * text and author sent as query or form fields or as JSON in the query's "params".
	 */
	@SuppressWarnings("unchecked")
	static StubServer.Res upload(StubServer.Req r, String bucket) {
		String type = r.h.getFirst("Content-Type");
		byte[] img = r.body;
		Map<String, Object> fields = new LinkedHashMap<>(r.q);
		if (type != null && type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(r.body, StandardCharsets.ISO_8859_1);
			img = null;
			for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
				int i = part.indexOf("\r\n\r\n");
				if (i < 0) continue;
				String head = part.substring(0, i), content = part.substring(i + 4).replaceAll("\r\n$", "");
				String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (img == null && (head.contains("filename=") || head.toLowerCase().contains("content-type: image"))) {
					img = content.getBytes(StandardCharsets.ISO_8859_1);
					type = head.toLowerCase().contains("content-type:") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "image/jpeg";
				} else {
					fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}
		if (fields.get("params") != null) { // the upload's fields as JSON: {text, author{name,email}, coordinates}
			Map<String, Object> info = (Map<String, Object>) Json.parse((String) fields.get("params"));
			fields.putAll(info);
			if (info.get("author") instanceof Map) ((Map<String, Object>) info.get("author")).forEach((k, v) -> fields.put("author[" + k + "]", v));
		}
		if (img == null || img.length == 0) return StubServer.json(400, Json.map("error", "no picture"));
		if (type == null || !type.startsWith("image/")) type = "image/jpeg";
		String id = UUID.randomUUID().toString().substring(0, 12), path = "/uploads/" + bucket + "/" + id + "." + type.substring(6).replace("jpeg", "jpg");
		uploads.put(path, img);
		uploadTypes.put(path, type);
		String url = "https://" + r.host + path;
		return StubServer.json(Json.map("object", Json.map("id", id, "bucket", bucket, "text", fields.get("text"), "author", Json.map("name", fields.get("author[name]") != null ? fields.get("author[name]") : fields.get("name"),
				"email", fields.get("author[email]") != null ? fields.get("author[email]") : fields.get("email")),
				"coordinates", fields.get("coordinates"), "content", Json.map("original", Json.map("url", url, "content_type", type, "size", img.length)))));
	}

	/** GET /uploads/...: a stored picture. */
	static StubServer.Res uploaded(StubServer.Req r) {
		byte[] b = uploads.get(r.path);
		return b == null ? null : new StubServer.Res(200, uploadTypes.get(r.path), b);
	}
}
