// Stand-in server's images: map tiles drawn from the cities' weather for product/zoom/x/y, and plain one-colour pictures for splash, background and other image paths.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;
import javax.imageio.ImageIO;

class Images {
	/** The field productConfig.json gives the product ("temperature" or "reflectivity"); null for a product that has no tiles. */
	static String fieldOf(String code) {
		try {
			for (Object sect : ((Map<?, ?>) StubServer.load("productConfig.json")).values())
				if (sect instanceof Map) for (Object list : ((Map<?, ?>) sect).values())
					for (Object prod : (List<?>) list) if (code.equals(Json.str(prod, "code")) && Json.str(prod, "field") != null) return Json.str(prod, "field");
		} catch (Exception e) {
		}
		return null;
	}

	static boolean isTemp(String code) { return "temperature".equals(fieldOf(code)); }

	static String units(boolean temp) { return temp ? "C" : "dBZ"; }

	static double max(boolean temp) { return temp ? 40 : 65; }

	/**
	 * The product's value at a point at time t: temperature products weigh the cities' temperatures by inverse distance; the others are
	 * reflectivity, a bell of 60 km around each city where rain, snow, showers or storms fall now (codes 12-30, drizzle to freezing rain;
	 * stronger for storms), drifting east 0.4 degrees an hour.
	 */
	@SuppressWarnings("unchecked")
	static double field(boolean temp, double lat, double lon, long t, List<Map<String, Object>> cities) {
		lon += 0.4 * (System.currentTimeMillis() - t) / Weather.HOUR;
		double sum = 0, w = 0;
		for (Map<String, Object> c : cities) {
			Map<String, Object> now = (Map<String, Object>) c.get("now");
			double d = StubServer.km(lat, lon, Weather.lat(c), Weather.lon(c));
			if (temp) {
				double k = 1 / Math.pow(d + 1, 2);
				sum += k * Json.num(now, "temp");
				w += k;
			} else if (((String) now.get("code")).matches("1[2-9]|2[0-9]|30")) {
				sum = Math.max(sum, ("21".equals(now.get("code")) ? 60 : 42) * Math.exp(-d * d / (2 * 60 * 60)));
			}
		}
		return temp ? sum / w : sum < 5 ? 0 : sum;
	}

	/** ARGB colour of fraction f (0..1) of the product's scale: blue to red for temperature, green to yellow to red for reflectivity. */
	static int color(boolean temp, double f) {
		f = Math.max(0, Math.min(1, f));
		int r = (int) (255 * Math.min(1, 2 * f)), g = (int) (255 * Math.min(1, 2 - 2 * f)), b = temp ? (int) (255 * (1 - f)) : 0;
		return 0xb0000000 | r << 16 | g << 8 | b;
	}

	/** .../tms/1.0.0/{code}+{config}+{time}/{z}/{x}/{y}.png: a 256-pixel Web Mercator tile of the product at that time. */
	static StubServer.Res tile(StubServer.Req r) throws Exception {
		String[] s = r.path.replaceAll("\\.png$", "").split("/");
		int n = s.length, z = Integer.parseInt(s[n - 3]), x = Integer.parseInt(s[n - 2]), y = Integer.parseInt(s[n - 1]);
		if (r.path.contains("/tms/")) y = (1 << z) - 1 - y; // TMS counts rows from the south
		String code = "radar";
		for (int i = 0; i < n - 4; i++) if (s[i].matches("tms|tiles")) code = s[i + 1].matches("[0-9.]+") ? s[i + 2] : s[i + 1];
		String[] product = StubServer.dec(code).split("[+ ]");
		code = product[0];
		if (fieldOf(code) == null) return null;
		long t = Weather.time(product.length > 2 ? product[2] : null);
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		double size = 256 * Math.pow(2, z);
		List<Map<String, Object>> cities = Weather.cities();
		boolean temp = isTemp(code);
		for (int py = 0; py < 256; py += 4) {
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y * 256 + py + 2) / size))));
			for (int px = 0; px < 256; px += 4) {
				double lon = (x * 256 + px + 2) / size * 360 - 180, v = field(temp, lat, lon, t, cities);
				int argb = v <= 0 && !temp ? 0 : color(temp, v / max(temp));
				for (int k = 0; k < 16; k++) img.setRGB(px + k % 4, py + k / 4, argb);
			}
		}
		return png(img, "png");
	}

	/** Any other picture: one colour taken from the path, so each name looks different; splash and background pictures are screen-shaped. */
	static StubServer.Res image(StubServer.Req r) throws Exception {
		String p = r.path.toLowerCase(), kind = p.endsWith(".png") || p.endsWith(".gif") ? p.substring(p.length() - 3) : "jpg";
		boolean screen = p.contains("splash") || p.contains("background");
		BufferedImage img = new BufferedImage(screen ? 90 : 64, screen ? 160 : 64, BufferedImage.TYPE_INT_RGB);
		int h = (r.host + p).hashCode(), rgb = 0x404040 | (h & 0x3f3f3f) << 1;
		for (int i = 0; i < img.getWidth(); i++) for (int j = 0; j < img.getHeight(); j++) img.setRGB(i, j, rgb);
		return png(img, kind);
	}

	static StubServer.Res png(BufferedImage img, String kind) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, kind, out);
		return new StubServer.Res(200, "image/" + (kind.equals("jpg") ? "jpeg" : kind), out.toByteArray());
	}
}
