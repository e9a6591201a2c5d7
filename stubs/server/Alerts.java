// Stand-in server for the alerts server (alerts-v2.forecast-service.example/v2/{key}/subscriber...): subscribers, locations, subscriptions and notices kept in memory.
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

class Alerts {
	static class Sub {
		String key, status = "inactive";
		Map<String, Object> info = new LinkedHashMap<>();
		Map<String, Map<String, Object>> locations = new LinkedHashMap<>();
	}

	static final Map<String, Sub> subs = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	static synchronized StubServer.Res handle(StubServer.Req r) throws Exception {
		String[] s = r.path.replaceAll("/+$", "").split("/"); // "", v2, key, subscriber, sid, ...
		String key = s[2];
		StubServer.Res bad = Keys.checkV2(r, key);
		if (bad != null) return bad;
		if (s.length < 4 || !s[3].equals("subscriber")) return null;
		Map<String, Object> body = (Map<String, Object>) r.json();
		if (s.length == 4 && r.method.equals("POST")) {
			Sub sub = new Sub();
			sub.key = key;
			String sid = UUID.randomUUID().toString();
			subs.put(sid, sub);
			update(sub, body);
			return StubServer.json(Json.map("subscriber", view(sid, sub)));
		}
		String sid = s.length > 4 ? s[4] : "";
		Sub sub = subs.get(sid);
		if (sub == null) return StubServer.json(404, Json.map("error", "no subscriber " + sid));
		if (s.length == 5 && body != null && body.containsKey("old_access_key")) {
			String old = Keys.byOwnSignature((String) body.get("old_access_key"));
			if (old == null || !old.equals(sub.key)) return StubServer.json(403, Json.map("error_code", 800103, "error", "old key unknown"));
			sub.key = key;
		} else if (!key.equals(sub.key)) {
			return StubServer.json(403, Json.map("error_code", 800103, "error", "subscriber belongs to another key"));
		}
		String rest = String.join("/", Arrays.copyOfRange(s, 5, s.length));
		switch (rest) {
		case "":
			if (r.method.equals("PUT")) update(sub, body);
			return StubServer.json(Json.map("subscriber", view(sid, sub)));
		case "ping":
			update(sub, body);
			return StubServer.json(Json.map("subscriber", view(sid, sub)));
		case "notices":
			return StubServer.json(Json.map("notices", notices(sub)));
		case "locations":
			if (r.method.equals("GET")) return StubServer.json(Json.map("locations", view(sid, sub).get("locations")));
			List<Object> added = new ArrayList<>();
			for (Object o : (List<Object>) body.get("locations")) added.add(location(sub, (Map<String, Object>) o));
			return StubServer.json(Json.map("locations", added));
		case "locations/subscriptions":
			for (Object p : (List<Object>) body.get("subscription_profiles")) {
				Map<String, Object> loc = sub.locations.get(Json.str(p, "location_id"));
				if (loc != null) subscribe(loc, Json.arr(p, "subscriptions"));
			}
			return StubServer.json(Json.map("subscription_profiles", body.get("subscription_profiles")));
		}
		if (rest.startsWith("locations/subscriptions/")) {
			Map<String, Object> loc = sub.locations.get(s[7]);
			return loc == null ? StubServer.json(404, Json.map("error", "no location")) : StubServer.json(Json.map("subscription_profile", Json.map("location_id", s[7], "subscriptions", subscriptions(loc))));
		}
		if (rest.startsWith("locations/") && s.length == 7) {
			Map<String, Object> loc = sub.locations.get(s[6]);
			if (loc == null) return StubServer.json(404, Json.map("error", "no location"));
			if (r.method.equals("DELETE")) sub.locations.remove(s[6]);
			else if (r.method.equals("PUT")) loc.putAll(body);
			return StubServer.json(Json.map("location", Json.map("label", loc.get("label"), "location_id", s[6])));
		}
		return null;
	}

	/** Takes the fields a register, status, language or ping body carries; ping locations replace the stored ones. */
	@SuppressWarnings("unchecked")
	static void update(Sub sub, Map<String, Object> body) {
		if (body == null) return;
		if (body.get("status") != null) sub.status = (String) body.get("status");
		for (String k : new String[] { "delivery_token", "delivery_type", "application_appkey", "device_id", "language_code" }) if (body.containsKey(k)) sub.info.put(k, body.get(k));
		if (body.get("locations") instanceof List) {
			if (!((List<?>) body.get("locations")).isEmpty()) sub.locations.clear();
			for (Object o : (List<Object>) body.get("locations")) location(sub, (Map<String, Object>) o);
		}
	}

	/** Stores a location (a new id unless it names one) with the default subscriptions, answers label and location_id. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> location(Sub sub, Map<String, Object> in) {
		Map<String, Object> loc = new LinkedHashMap<>(in);
		String id = in.get("location_id") != null ? (String) in.get("location_id") : UUID.randomUUID().toString();
		loc.put("location_id", id);
		Map<String, Object> subscribed = new LinkedHashMap<>();
		try {
			for (Object t : types()) subscribed.put(Json.str(t, "alert_type_id"), !Boolean.FALSE.equals(((Map<?, ?>) t).get("default")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		loc.put("subscribed", subscribed);
		if (in.get("subscriptions") instanceof List) subscribe(loc, (List<Object>) in.get("subscriptions"));
		loc.remove("subscriptions");
		sub.locations.put(id, loc);
		return Json.map("label", loc.get("label"), "location_id", id);
	}

	@SuppressWarnings("unchecked")
	static void subscribe(Map<String, Object> loc, List<Object> list) {
		for (Object o : list) ((Map<String, Object>) loc.get("subscribed")).put(Json.str(o, "alert_type_id"), Boolean.valueOf(Json.str(o, "is_subscribed")));
	}

	static List<?> types() throws Exception { return Json.arr(StubServer.load("alert-types.json"), "alert_types"); }

	@SuppressWarnings("unchecked")
	static List<Object> subscriptions(Map<String, Object> loc) throws Exception {
		List<Object> l = new ArrayList<>();
		for (Object t : types()) {
			Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) t);
			m.remove("default");
			m.put("is_subscribed", ((Map<String, Object>) loc.get("subscribed")).get(m.get("alert_type_id")));
			l.add(m);
		}
		return l;
	}

	static Map<String, Object> view(String sid, Sub sub) {
		List<Object> locs = new ArrayList<>();
		for (Map<String, Object> l : sub.locations.values())
			locs.add(Json.map("label", l.get("label"), "location_id", l.get("location_id"), "location_type", l.get("location_type"), "location_value", l.get("location_value"), "active", l.get("active")));
		Map<String, Object> v = Json.map("subscriber_id", sid, "status", sub.status, "locations", locs);
		v.putAll(sub.info);
		return v;
	}

	/** [lon, lat] of a location: location_value is GeoJSON text {"type": "Point", "coordinates": [lon, lat]}. */
	static List<?> point(Map<String, Object> loc) {
		try {
			return Json.arr(Json.parse(String.valueOf(loc.get("location_value"))), "coordinates");
		} catch (Exception e) {
			return null;
		}
	}

	/** The cities' alerts within 50 km of an active location whose alert type the location subscribes to, one notice per alert. */
	@SuppressWarnings("unchecked")
	static List<Object> notices(Sub sub) throws Exception {
		Map<String, Object> typeIds = new HashMap<>();
		for (Object t : types()) typeIds.put(Json.str(t, "alert_type_xid"), Json.str(t, "alert_type_id"));
		Map<String, Map<String, Object>> out = new LinkedHashMap<>();
		long now = System.currentTimeMillis() / 60000 * 60000;
		for (Map<String, Object> loc : sub.locations.values()) {
			List<?> p = point(loc);
			if (p == null || "false".equals(String.valueOf(loc.get("active")))) continue;
			for (Map<String, Object> c : Weather.cities()) {
				if (StubServer.km(((Number) p.get(1)).doubleValue(), ((Number) p.get(0)).doubleValue(), Weather.lat(c), Weather.lon(c)) > 50) continue;
				for (Object o : (List<Object>) c.get("alerts")) {
					String code = Json.str(o, "code");
					if (!Boolean.TRUE.equals(((Map<String, Object>) loc.get("subscribed")).get(typeIds.get(code)))) continue;
					String id = c.get("station") + "-" + code;
					Map<String, Object> n = out.get(id);
					if (n == null) {
						String issue = Weather.fmt("yyyy-MM-dd'T'HH:mm:ss").format(new Date(now - (long) (Json.num(o, "age") * 60000)));
						String expire = Weather.fmt("yyyy-MM-dd'T'HH:mm:ss").format(new Date(now + (long) (Json.num(o, "hours") * Weather.HOUR)));
						n = Json.map("id", id, "content", Json.str(o, "type") + " for " + c.get("city") + ": " + Json.str(o, "text"),
								"alert", Json.map("code", code, "issue_time", issue, "expire_time", expire, "locations", new ArrayList<>(),
										"template_values", Json.map("bti", Json.num(o, "bti"), "notice_text", Json.str(o, "text"))));
						out.put(id, n);
					}
					((List<Object>) Json.obj(n, "alert").get("locations")).add(loc.get("label"));
				}
			}
		}
		return new ArrayList<>(out.values());
	}
}
