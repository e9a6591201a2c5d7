// Stand-in server's report lists (earthquakes, storm reports, buoys, storm vectors, lightning, ...): reports.json filtered by the asked area, station and age.
import java.util.*;

class Reports {
	/**
	 * reports/{product}/{all|region|radius|nearest|point|station/ID|count/region}; the product is the longest key of reports.json the
	 * path starts with. An item's "age" (minutes) becomes its time field, and its points' ages their "time", written in the product's
	 * time_format; max_age counts in the product's age_unit minutes (default 1).
	 */
	@SuppressWarnings("unchecked")
	static StubServer.Res list(StubServer.Req r, String q) throws Exception {
		Map<String, Object> all = (Map<String, Object>) StubServer.load("reports.json");
		String stem = null;
		for (String k : all.keySet()) if (all.get(k) instanceof Map && (q + "/").startsWith(k + "/") && (stem == null || k.length() > stem.length())) stem = k;
		if (stem == null) return StubServer.json(Json.map(q.split("/")[0], Json.map("data", new ArrayList<>())));
		Map<String, Object> prod = (Map<String, Object>) all.get(stem);
		String sel = q.length() > stem.length() ? q.substring(stem.length() + 1) : "all", kind = "";
		while (!sel.matches("(all|region|radius|nearest|point|station|count|shape)(/.*)?") && sel.contains("/")) {
			if (kind.isEmpty()) kind = sel.substring(0, sel.indexOf('/')); // the first part is the kind: stormvector/baron/..., tropical/spaghetti_plot/us/... (us: the region)
			sel = sel.substring(sel.indexOf('/') + 1);
		}
		String timeKey = prod.containsKey("time") ? (String) prod.get("time") : "issuetime";
		java.text.SimpleDateFormat format = Weather.fmt(prod.containsKey("time_format") ? (String) prod.get("time_format") : "yyyy-MM-dd'T'HH:mm:ss'Z'");
		long unit = (long) (prod.containsKey("age_unit") ? Json.num(prod, "age_unit") : 1) * 60000;
		long now = System.currentTimeMillis() / 60000 * 60000;
		double lat = r.d("lat", 0), lon = r.d("lon", 0);
		List<Object> out = new ArrayList<>();
		Map<String, Object> best = null;
		double bd = Double.MAX_VALUE;
		for (Object o : (List<Object>) prod.get("items")) {
			Map<String, Object> it = new LinkedHashMap<>((Map<String, Object>) o);
			Object age = it.remove("age"), k = it.remove("kind");
			if (k != null && !kind.isEmpty() && !kind.equals(k)) continue;
			long t = now - (long) ((age instanceof Number ? ((Number) age).doubleValue() : 0) * 60000);
			it.put(timeKey, format.format(new Date(t)));
			if (it.get("points") instanceof List) for (Object pt : (List<Object>) it.get("points")) {
				Object pa = ((Map<String, Object>) pt).remove("age");
				if (pa instanceof Number) ((Map<String, Object>) pt).put("time", format.format(new Date(now - (long) (((Number) pa).doubleValue() * 60000))));
			}
			List<?> c = coords(it);
			double y = c == null ? 0 : ((Number) c.get(1)).doubleValue(), x = c == null ? 0 : ((Number) c.get(0)).doubleValue();
			if (r.p("max_age") != null && t < now - r.d("max_age", 0) * unit) continue;
			if (r.p("time_start") != null && t < Weather.time(r.p("time_start")) || r.p("time_end") != null && t > Weather.time(r.p("time_end"))) continue;
			if (r.p("from") != null && t < Weather.time(r.p("from")) - 6 * Weather.HOUR) continue;
			if (r.p("min_magnitude") != null && it.get("magnitude") instanceof Map && Json.num(it.get("magnitude"), "value") < r.d("min_magnitude", 0)) continue;
			if (sel.endsWith("region") && !inBox(r, y, x, 0)) continue;
			if (sel.startsWith("radius") && StubServer.km(lat, lon, y, x) > r.d("radius", 0)) continue;
			if (sel.startsWith("point") && StubServer.km(lat, lon, y, x) > 100) continue;
			if (sel.startsWith("station/") && !sel.substring(8).equalsIgnoreCase(id(it))) continue;
			double d = StubServer.km(lat, lon, y, x);
			if (d < bd) { bd = d; best = it; }
			out.add(it);
		}
		String key = (String) prod.get("key");
		if (sel.startsWith("count/")) return StubServer.json(Json.map(key, Json.map("data", Collections.singletonList(Json.map("count", out.size())))));
		if (sel.startsWith("nearest") || sel.startsWith("station/")) return best == null ? StubServer.json(404, Json.map("error", "none found")) : StubServer.json(Json.map(key, Json.map("data", best)));
		return StubServer.json(Json.map(key, Json.map("data", out)));
	}

	/** Whether lat/lon lies in the asked n_lat/s_lat/w_lon/e_lon box widened by pad degrees (all of it when no box is asked). */
	static boolean inBox(StubServer.Req r, double lat, double lon, double pad) {
		if (r.p("n_lat") == null) return true;
		return lat - pad <= r.d("n_lat", 90) && lat + pad >= r.d("s_lat", -90) && lon + pad >= r.d("w_lon", -180) && lon - pad <= r.d("e_lon", 180);
	}

	/** The item's first [lon, lat] pair, at its top or one level down (location, station). */
	static List<?> coords(Map<?, ?> it) {
		if (it.get("coordinates") instanceof List && ((List<?>) it.get("coordinates")).get(0) instanceof Number) return (List<?>) it.get("coordinates");
		for (Object v : it.values()) if (v instanceof Map && ((Map<?, ?>) v).get("coordinates") instanceof List) return coords((Map<?, ?>) v);
		return null;
	}

	static String id(Map<?, ?> it) {
		if (it.get("id") != null) return String.valueOf(it.get("id"));
		return it.get("station") instanceof Map ? String.valueOf(((Map<?, ?>) it.get("station")).get("id")) : null;
	}
}
