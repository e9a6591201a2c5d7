// Stand-in server's places: geocoding and reverse geocoding over the data folder's cities, for the weather API (geocode/*, city/*) and Google's geocoder (maps/api/geocode/json).
import java.util.*;

class Places {
	static final Map<String, String> COUNTRIES = Map.of("US", "United States", "CA", "Canada");

	/** Cities matching a search text: a postal code, or the start of the city name, optionally followed by ", state". */
	static List<Map<String, Object>> search(List<Map<String, Object>> cities, String text) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (text == null) return out;
		String[] t = text.trim().toLowerCase().split("\\s*,\\s*");
		for (Map<String, Object> c : cities) {
			String name = ((String) c.get("city")).toLowerCase();
			boolean hit = t[0].equals(c.get("postal")) || !t[0].isEmpty() && (name.startsWith(t[0]) || t[0].startsWith(name + " "));
			if (hit && (t.length < 2 || ((String) c.get("state")).toLowerCase().startsWith(t[1]) || t[1].equals(c.get("postal")))) out.add(c);
		}
		return out;
	}

	/** geocode/city?name, geocode/address?location, geocode/zip?zip, geocode/ipaddress (the city whose ip is the client's), city/name?name[&country_code], city/nearest?lat&lon, city/shape?shape=lon,lat|... */
	static StubServer.Res velocity(StubServer.Req r, String q, List<Map<String, Object>> cities) {
		List<Map<String, Object>> found;
		if (q.startsWith("geocode/ipaddress")) found = cities.stream().filter(c -> r.addr.equals(c.get("ip"))).collect(java.util.stream.Collectors.toList());
		else if (q.startsWith("city/nearest")) found = Collections.singletonList(Weather.nearest(cities, r.d("lat", 0), r.d("lon", 0), 1e9));
		else if (q.startsWith("city/shape")) found = inShape(cities, r.p("shape"));
		else found = search(cities, r.p(r.p("name") != null ? "name" : r.p("location") != null ? "location" : "zip"));
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> c : found) {
			if (r.p("country_code") != null && !r.p("country_code").equalsIgnoreCase((String) c.get("country"))) continue;
			data.add(q.startsWith("city/")
					? Json.map("city", c.get("city"), "coordinates", c.get("coordinates"), "region", Json.map("code", c.get("state"), "name", c.get("state")),
							"country", Json.map("code", c.get("country"), "name", COUNTRIES.get(c.get("country"))), "population", Json.map("count", c.get("population"), "rank", 1))
					: Json.map("city", c.get("city"), "state", c.get("state"), "country", c.get("country"), "postal", c.get("postal"), "coordinates", c.get("coordinates")));
		}
		return StubServer.json(Json.map(q.startsWith("city/") ? "city" : "geocode", Json.map("data", data)));
	}

	/** Cities inside the polygon "lon,lat|lon,lat|..." (ray casting). */
	static List<Map<String, Object>> inShape(List<Map<String, Object>> cities, String shape) {
		List<Map<String, Object>> out = new ArrayList<>();
		String[] pts = shape == null ? new String[0] : shape.split("\\|");
		for (Map<String, Object> c : cities) {
			boolean in = false;
			for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
				String[] a = pts[i].split(","), b = pts[j].split(",");
				double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]), bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
				if ((ay > Weather.lat(c)) != (by > Weather.lat(c)) && Weather.lon(c) < (bx - ax) * (Weather.lat(c) - ay) / (by - ay) + ax) in = !in;
			}
			if (in) out.add(c);
		}
		return out;
	}

	/** maps.googleapis.com / maps.google.com: /maps/api/geocode/json?latlng=lat,lon (the street address of the nearest city within 100 km) or ?address=text. */
	static StubServer.Res google(StubServer.Req r) throws Exception {
		// Only latlng and address are read and any key parameter is ignored, whereas the Google
		// Geocoding API answers REQUEST_DENIED without a valid key.
		List<Map<String, Object>> cities = Weather.cities(), found = new ArrayList<>();
		if (r.p("latlng") != null) {
			String[] ll = r.p("latlng").split(",");
			Map<String, Object> c = Weather.nearest(cities, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), 100);
			if (c != null) found.add(c);
		} else {
			found = search(cities, r.p("address"));
		}
		List<Object> results = new ArrayList<>();
		for (Map<String, Object> c : found) {
			String country = COUNTRIES.get(c.get("country"));
			boolean street = r.p("latlng") != null;
			List<Object> parts = new ArrayList<>(Arrays.asList(part(c.get("city"), c.get("city"), "locality"), part(c.get("state"), c.get("state"), "administrative_area_level_1"),
					part(c.get("postal"), c.get("postal"), "postal_code"), part(country, c.get("country"), "country")));
			if (street) parts.add(0, Json.map("long_name", c.get("street"), "short_name", c.get("street"), "types", Arrays.asList("route")));
			results.add(Json.map("formatted_address", (street ? c.get("street") + ", " : "") + c.get("city") + ", " + c.get("state") + " " + c.get("postal") + ", " + country,
					"address_components", parts, "geometry", Json.map("location", Json.map("lat", Weather.lat(c), "lng", Weather.lon(c))),
					"types", street ? Arrays.asList("street_address") : Arrays.asList("locality", "political")));
		}
		return StubServer.json(Json.map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
	}

	static Map<String, Object> part(Object longName, Object shortName, String type) {
		return Json.map("long_name", longName, "short_name", shortName, "types", Arrays.asList(type, "political"));
	}
}
