// Stand-in server for the Velocity weather API (cdn1..5.velocityweather.com/v1/{key}/...): reports, point queries, product instances, legends, stations.
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.*;

/**
 * Unlike the real service, which reports observed and modelled weather, this stub builds its
 * answers from the fixed points in cities.json and from productConfig.json. Forecasts repeat each
 * city's stored 24-hour and daily patterns, and forecasts and METAR reports are taken from the
 * nearest city however far away it is. Alert and METAR times and product instances are laid out
 * around the current clock.
 */
class Weather {
	static final long HOUR = 3600000L, DAY = 24 * HOUR;

	static StubServer.Res handle(StubServer.Req r) throws Exception {
		String p = r.path.replaceAll("\\.json$", "").replaceAll("/+$", "");
		StubServer.Res bad = Keys.checkV1(r);
		if (bad != null) return bad;
		int i = p.indexOf("/reports/");
		if (i < 0) {
			String[] s = p.split("/");
			int j = Arrays.asList(s).indexOf("point");
			if (j > 0 && s.length > j + 3) return pointQuery(r, s[j + 1], s[j + 2], s[j + 3]);
			if (p.contains("/product-instances/")) return instances(r, s[s.length - 2], s[s.length - 1]);
			if (p.matches(".*/(tms|tiles)/.*")) return Images.tile(r);
			i = p.indexOf("/stormvector/") - 8; // three storm vector paths lack the reports/ prefix
			if (i < -1) return null;
		}
		String q = p.substring(i + 9);
		List<Map<String, Object>> cities = cities();
		double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
		Map<String, Object> near = nearest(cities, lat, lon, 1e9);
		if (near == null && q.matches("(pointforecast|ndfd|bgfs|udfd/ndfd|utcoffset)/.*")) return StubServer.json(400, Json.map("error", "lat and lon are needed"));
		if (q.matches("(pointforecast|ndfd|bgfs)/hourly")) return hourly(r, near);
		if (q.matches("(pointforecast|ndfd|bgfs|udfd/ndfd)/basic")) return daily(r, near);
		if (q.startsWith("metar/")) return metars(r, cities, q.substring(6));
		if (q.startsWith("astronomy/")) return Sky.astronomy(r, q.substring(10), lat, lon);
		if (q.startsWith("utcoffset/")) return StubServer.json(Json.map("utc_offset", Json.map("data", utcOffset(near, time(r.p("utc"))))));
		if (q.startsWith("geocode/") || q.startsWith("city/")) return Places.velocity(r, q, cities);
		if (q.startsWith("alert/")) return alerts(r, q, cities);
		return Reports.list(r, q);
	}

	// ---- cities: the data folder's points with current conditions and forecasts

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> cities() throws Exception {
		return (List<Map<String, Object>>) (Object) Json.arr(StubServer.load("cities.json"), "cities");
	}

	static double lat(Object c) { return ((Number) ((List<?>) ((Map<?, ?>) c).get("coordinates")).get(1)).doubleValue(); }

	static double lon(Object c) { return ((Number) ((List<?>) ((Map<?, ?>) c).get("coordinates")).get(0)).doubleValue(); }

	/** The city nearest the point, or null when none is within km or the point is missing. */
	static Map<String, Object> nearest(List<Map<String, Object>> cities, double lat, double lon, double km) {
		Map<String, Object> best = null;
		double bd = km;
		for (Map<String, Object> c : cities) {
			double d = Double.isNaN(lat) || Double.isNaN(lon) ? Double.NaN : StubServer.km(lat, lon, lat(c), lon(c));
			if (d <= bd) { bd = d; best = c; }
		}
		return best;
	}

	// ---- times

	static String iso(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(t)); }

	static SimpleDateFormat fmt(String f) {
		SimpleDateFormat s = new SimpleDateFormat(f, Locale.US);
		s.setTimeZone(TimeZone.getTimeZone("UTC"));
		return s;
	}

	/** Reads the time forms the app sends (utc, date, from, valid_time); now when absent or unreadable. */
	static long time(String s) {
		if (s != null) for (String f : new String[] { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd'T'HH", "yyyy-MM-dd" })
			try { return fmt(f).parse(s).getTime(); } catch (Exception e) { }
		return System.currentTimeMillis();
	}

	static Map<String, Object> utcOffset(Map<String, Object> c, long t) {
		TimeZone z = TimeZone.getTimeZone((String) c.get("zone"));
		boolean dst = z.inDaylightTime(new Date(t));
		String off = ZoneId.of((String) c.get("zone")).getRules().getOffset(Instant.ofEpochMilli(t)).getId();
		return Json.map("zoneinfo_name", c.get("zone"), "timezone", z.getDisplayName(dst, TimeZone.SHORT, Locale.US),
				"utc_offset", off.equals("Z") ? "+00:00" : off, "is_dst", dst);
	}

	static int localHour(Map<String, Object> c, long t) {
		Calendar k = Calendar.getInstance(TimeZone.getTimeZone((String) c.get("zone")));
		k.setTimeInMillis(t);
		return k.get(Calendar.HOUR_OF_DAY);
	}

	// ---- value blocks in the API's shape (metric units)

	/** Heat index (NWS Rothfusz, in F) from 80 F and wind chill (NWS/MSC, wind in km/h) from 10 C with wind over 4.8 km/h; each only where defined. */
	static Map<String, Object> temp(double t, double dew, double rh, double wind) {
		double f = t * 9 / 5 + 32, v = Math.pow(wind * 3.6, 0.16);
		double hi = -42.379 + 2.04901523 * f + 10.14333127 * rh - .22475541 * f * rh - .00683783 * f * f - .05481717 * rh * rh + .00122874 * f * f * rh + .00085282 * f * rh * rh - .00000199 * f * f * rh * rh;
		return Json.map("value", t, "dew_point", dew, "heat_index", f >= 80 ? Math.round((hi - 32) * 50 / 9) / 10.0 : null,
				"wind_chill", t <= 10 && wind * 3.6 > 4.8 ? Math.round((13.12 + .6215 * t - 11.37 * v + .3965 * t * v) * 10) / 10.0 : null, "units", "C");
	}

	/** Dew point at temperature t: the current one, moving a third as much as the temperature. */
	static double dew(Map<String, Object> now, double t) { return Math.min(t, Json.num(now, "dew_point") + (t - Json.num(now, "temp")) / 3); }

	static double rh(double t, double dew) { return Math.round(100 * Math.exp(17.625 * dew / (243.04 + dew)) / Math.exp(17.625 * t / (243.04 + t))); }

	static Map<String, Object> wind(double speed, double dir) {
		return Json.map("speed", speed, "dir", dir, "gust", Math.round(speed * 15) / 10.0, "speed_units", "m/s", "dir_units", "degrees");
	}

	static Map<String, Object> code(String code) { return Json.map("value", code, "text", codeText(code)); }

	static String codeText(String code) {
		switch (code) {
		case "9000": case "9001": return "Clear";
		case "9002": return "Mostly Clear";
		case "9003": return "Partly Cloudy";
		case "9004": return "Mostly Cloudy";
		case "9005": return "Cloudy";
		case "3": return "Fog";
		case "14": return "Rain";
		case "17": return "Snow";
		case "21": return "Thunderstorm";
		case "2014": return "Chance of Rain";
		case "2017": return "Chance of Snow";
		case "2021": return "Chance of Thunderstorm";
		default: return "Weather " + code;
		}
	}

	static Map<String, Object> val(double v, String units) { return Json.map("value", v, "units", units); }

	static int cloud(String code) {
		return code.startsWith("900") ? (Integer.parseInt(code) - 9000) * 20 + 5 : code.startsWith("20") ? 60 : 95;
	}

	static int pop(String code) { return code.startsWith("900") ? 0 : code.startsWith("20") ? 40 : 90; }

	// ---- products

	/** Hourly forecast from the city's 24-hour pattern, starting at the asked utc hour. */
	@SuppressWarnings("unchecked")
	static StubServer.Res hourly(StubServer.Req r, Map<String, Object> c) {
		Map<String, Object> h = (Map<String, Object>) c.get("hourly");
		Map<String, Object> now = (Map<String, Object>) c.get("now");
		long t0 = time(r.p("utc")) / HOUR * HOUR;
		int n = (int) r.d("hours", 1);
		List<Object> out = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			long t = t0 + k * HOUR;
			int lh = localHour(c, t);
			double temp = ((Number) ((List<?>) h.get("temp")).get(lh)).doubleValue();
			String code = (String) ((List<?>) h.get("code")).get(lh);
			double dew = dew(now, temp), speed = ((Number) ((List<?>) h.get("wind")).get(lh)).doubleValue();
			out.add(Json.map("valid_begin", iso(t), "daylight", Sky.elevation(t, lat(c), lon(c)) > -0.833, "temperature", temp(temp, dew, rh(temp, dew), speed),
					"relative_humidity", val(rh(temp, dew), "%"), "weather_code", code(code), "cloud_cover", Json.map("value", cloud(code), "units", "%", "text", codeText(code)),
					"wind", wind(speed, (Json.num(now, "dir") + 5 * k) % 360),
					"precipitation", Json.map("probability", val(pop(code), "%")), "pressure", val(Json.num(now, "pressure") - k * 0.1, "hPa")));
		}
		return forecast(c, out);
	}

	/** Daily forecast from the city's day list, starting at the asked day. */
	static StubServer.Res daily(StubServer.Req r, Map<String, Object> c) {
		List<?> days = (List<?>) c.get("daily");
		long t0 = time(r.p("utc")) / DAY * DAY;
		int n = (int) r.d("days", 1);
		List<Object> out = new ArrayList<>();
		for (int k = 0; k < n && k < days.size(); k++) {
			List<?> d = (List<?>) days.get(k);
			double hi = ((Number) d.get(0)).doubleValue(), lo = ((Number) d.get(1)).doubleValue();
			String code = (String) d.get(2);
			long b = t0 + k * DAY + 6 * HOUR - TimeZone.getTimeZone((String) c.get("zone")).getOffset(t0);
			out.add(Json.map("valid_begin", iso(b), "valid_end", iso(b + DAY), "description", d.get(3), "temperature", Json.map("max", hi, "min", lo, "units", "C"),
					"daytime", period(c, d, b, code, (String) d.get(3), hi, ((Number) d.get(5)).intValue(), 6),
					"nighttime", period(c, d, b + DAY / 2, code.startsWith("900") ? code : "2" + String.format("%03d", Integer.parseInt(code) % 1000), (String) d.get(4), lo, ((Number) d.get(5)).intValue() / 2, 18)));
		}
		return forecast(c, out);
	}

	/** A 12-hour period from local hour h0: wind the mean of the city's hourly pattern, dew point as the hourly one, direction and pressure range from the day's row. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> period(Map<String, Object> c, List<?> d, long b, String code, String text, double t, int pop, int h0) {
		double dew = dew((Map<String, Object>) c.get("now"), t), speed = 0, lo = ((Number) d.get(7)).doubleValue(), hi = ((Number) d.get(8)).doubleValue();
		for (int k = 0; k < 12; k++) speed += ((Number) ((List<?>) ((Map<?, ?>) c.get("hourly")).get("wind")).get((h0 + k) % 24)).doubleValue() / 12;
		speed = Math.round(speed * 10) / 10.0;
		return Json.map("valid_begin", iso(b), "valid_end", iso(b + DAY / 2), "description", codeText(code), "text", text, "temperature", temp(t, dew, rh(t, dew), speed),
				"weather_code", code(code), "cloud_cover", Json.map("value", cloud(code), "units", "%", "text", codeText(code)), "wind", wind(speed, ((Number) d.get(6)).doubleValue()),
				"relative_humidity", val(rh(t, dew), "%"), "precipitation", Json.map("probability", val(pop, "%"), "accumulation", Json.map("liquid", pop / 20.0, "snow", 0.0, "units", "mm")),
				"pressure", Json.map("avg", (lo + hi) / 2, "max", hi, "min", lo, "units", "hPa"));
	}

	/** The forecast answer: status 1 (OK), a serial naming the city and time, the entries. */
	static StubServer.Res forecast(Map<String, Object> c, List<Object> data) {
		return StubServer.json(Json.map("status", 1, "serial", c.get("station") + "-" + System.currentTimeMillis() / HOUR, "data", data));
	}

	/** Stations report at 53 minutes past the hour: the time of the latest report. */
	static long metarTime() { return (System.currentTimeMillis() + 7 * 60000) / HOUR * HOUR - 7 * 60000; }

	/** Current conditions of the city: its station's METAR. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> metar(Map<String, Object> c) {
		Map<String, Object> n = (Map<String, Object>) c.get("now");
		long t = metarTime();
		double temp = Json.num(n, "temp"), dew = Json.num(n, "dew_point");
		String code = (String) n.get("code");
		String raw = String.format(Locale.US, "%s %sZ %03d%02dKT %dSM %s%02.0f/%s%02.0f Q%.0f", c.get("station"), fmt("ddHHmm").format(new Date(t)),
				(int) Json.num(n, "dir"), Math.round(Json.num(n, "wind") * 1.944), Math.round(Json.num(n, "visibility") / 1609), temp < 0 ? "M" : "", Math.abs(temp), dew < 0 ? "M" : "", Math.abs(dew), Json.num(n, "pressure"));
		return Json.map("station", Json.map("id", c.get("station"), "name", c.get("station_name"), "coordinates", c.get("coordinates"), "priority", 1, "elev", val(Json.num(c, "elev"), "m")),
				"issuetime", iso(t), "raw_metar", raw, "daylight", Sky.elevation(t, lat(c), lon(c)) > -0.833, "temperature", temp(temp, dew, Json.num(n, "rh"), Json.num(n, "wind")),
				"relative_humidity", val(Json.num(n, "rh"), "%"), "weather_code", Json.map("value", code, "text", n.get("text")),
				"wind", Json.map("speed", n.get("wind"), "dir", n.get("dir"), "gust", n.get("gust"), "speed_units", "m/s", "dir_units", "degrees"),
				"pressure", val(Json.num(n, "pressure"), "hPa"), "visibility", val(Json.num(n, "visibility"), "m"), "cloud_ceiling", val(Json.num(n, "ceiling"), "m"),
				"cloud_cover", Json.map("value", n.get("cloud"), "units", "%", "text", n.get("text")), "city", c.get("city"), "state", c.get("state"));
	}

	/** metar/nearest (one, within within_radius km, no older than max_age minutes), metar/radius (all within radius km), metar/station/ID. */
	static StubServer.Res metars(StubServer.Req r, List<Map<String, Object>> cities, String q) {
		double lat = r.d("lat", Double.NaN), lon = r.d("lon", Double.NaN);
		Object data;
		if (q.startsWith("nearest")) {
			long age = (System.currentTimeMillis() - metarTime()) / 60000;
			Map<String, Object> c = age > r.d("max_age", 1e9) ? null : nearest(cities, lat, lon, r.d("within_radius", 1e9));
			data = c == null ? null : metar(c);
		} else {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : cities)
				if (q.startsWith("station/") ? q.substring(8).equalsIgnoreCase((String) c.get("station")) : StubServer.km(lat, lon, lat(c), lon(c)) <= r.d("radius", 0)) l.add(metar(c));
			data = q.startsWith("station/") ? (l.isEmpty() ? null : l.get(0)) : l;
		}
		return data == null ? StubServer.json(404, Json.map("metars", Json.map("data", new ArrayList<>()), "error", "no station")) : StubServer.json(Json.map("metars", Json.map("data", data)));
	}

	/** Alerts of the cities: a box of 0.5 degrees around each. alert/{type}/point: those covering the point; alert/poly/region: those in the box. */
	@SuppressWarnings("unchecked")
	static StubServer.Res alerts(StubServer.Req r, String q, List<Map<String, Object>> cities) {
		List<Object> list = new ArrayList<>(), features = new ArrayList<>();
		long now = System.currentTimeMillis() / 60000 * 60000;
		boolean region = q.endsWith("/region");
		double lat = r.d("lat", 0), lon = r.d("lon", 0);
		for (Map<String, Object> c : cities) {
			double y = lat(c), x = lon(c);
			boolean in = region ? Reports.inBox(r, y, x, 0.5) : Math.abs(lat - y) <= 0.5 && Math.abs(lon - x) <= 0.5;
			if (!in) continue;
			for (Object o : (List<Object>) c.get("alerts")) {
				Map<String, Object> a = (Map<String, Object>) o;
				String id = c.get("station") + "-" + a.get("code");
				String end = iso(now + (long) (Json.num(a, "hours") * HOUR));
				list.add(Json.map("id", id, "code", a.get("code"), "type", a.get("type"), "text", a.get("text"), "severity", a.get("severity"),
						"valid_begin", iso(now - (long) (Json.num(a, "age") * 60000)), "valid_end", end, "coordinates", c.get("coordinates")));
				List<Object> ring = new ArrayList<>();
				for (double[] d : new double[][] { { -.5, -.5 }, { .5, -.5 }, { .5, .5 }, { -.5, .5 }, { -.5, -.5 } }) ring.add(Arrays.asList(x + d[0], y + d[1]));
				features.add(Json.map("geometry_coordinates", ring, "headline", a.get("type") + " for " + c.get("city") + " until " + end, "msgtype", "Alert",
						"severity", a.get("severity"), "urgency", a.get("urgency"), "certainty", a.get("certainty"), "event", a.get("type"), "guid", id, "description", a.get("text")));
			}
		}
		return StubServer.json(region ? Json.map("status", 1, "features", features) : Json.map("alert", Json.map("data", list)));
	}

	/** point/{code}/{config}/{time}: the product's value at the point, from the same field the tiles draw. */
	static StubServer.Res pointQuery(StubServer.Req r, String code, String config, String time) throws Exception {
		boolean temp = Images.isTemp(code);
		double v = Images.field(temp, r.d("lat", 0), r.d("lon", 0), time(r.p("valid_time") != null ? r.p("valid_time") : time), cities());
		String units = Images.units(temp);
		Map<String, Object> value = Json.map("value", Math.round(v * 10) / 10.0, "units", units, "prefix", "", "text", v <= 0 ? "None" : String.format(Locale.US, "%.1f %s", v, units));
		return StubServer.json(Json.map(code, value, "point", Json.map("data", Json.map("product", code, "config", config, "time", time, "valid_time", r.p("valid_time"),
				"coordinates", Arrays.asList(r.d("lon", 0), r.d("lat", 0)), "values", Collections.singletonList(Json.map("name", code, "value", value))))));
	}

	/**
	 * Instance times of a tile product: one every interval seconds of productConfig.json (default 300) over the last hour, newest
	 * first; a product with forecast frames ("frames": [past, future]) gives its newest instance that many valid_times ahead. A product
	 * without a field has no tiles (404).
	 */
	static StubServer.Res instances(StubServer.Req r, String code, String config) throws Exception {
		if (Images.fieldOf(code) == null) return null;
		int step = 300, future = 0;
		for (Object sect : ((Map<?, ?>) StubServer.load("productConfig.json")).values())
			if (sect instanceof Map) for (Object list : ((Map<?, ?>) sect).values())
				for (Object prod : (List<?>) list) {
					if (!code.equals(Json.str(prod, "code"))) continue;
					if (Json.str(prod, "interval") != null) step = (int) Json.num(prod, "interval");
					Object f = ((Map<?, ?>) prod).get("frames");
					if (f instanceof List && ((List<?>) f).size() > 1) future = ((Number) ((List<?>) f).get(1)).intValue();
				}
		long now = System.currentTimeMillis() / 1000 / step * step * 1000;
		List<Object> times = new ArrayList<>();
		for (long t = now; t > now - Math.max(HOUR, 3L * step * 1000); t -= step * 1000L) {
			List<Object> valid = new ArrayList<>();
			for (int k = 1; times.isEmpty() && k <= future; k++) valid.add(iso(t + k * step * 1000L));
			times.add(Json.map("time", iso(t), "valid_times", valid.isEmpty() ? null : valid));
		}
		return StubServer.json(Json.map("product_code", code, "product_config", config, "instances", times));
	}

	/** legends/{code}/{config}/legend.json: the palette the tiles are drawn with. */
	static StubServer.Res legend(StubServer.Req r) {
		String[] s = r.path.split("/");
		String code = s[s.length - 3];
		boolean temp = Images.isTemp(code);
		List<Object> entries = new ArrayList<>();
		for (int k = 1; k <= 5; k++) entries.add(Json.map("color", String.format("#%06XFF", Images.color(temp, k / 5.0) & 0xffffff), "value", String.valueOf(Math.round(Images.max(temp) * k / 5))));
		return StubServer.json(Json.map("palettes", Collections.singletonList(Json.map("name", code, "units", Images.units(temp), "entries", entries))));
	}

	/** nexrad.json and drop-pins.json: the cities' stations as [id, lon, lat] rows. */
	static StubServer.Res stations(StubServer.Req r) throws Exception {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : cities()) l.add(Arrays.asList(c.get("station"), lon(c), lat(c)));
		return StubServer.json(l);
	}
}
