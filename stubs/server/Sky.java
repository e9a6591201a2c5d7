// Stand-in server's astronomy: sun events and position, moon phase and events, computed for the asked date and place.
import java.util.*;

class Sky {
	static final double RAD = Math.PI / 180, J2000 = 2451545.0;

	static double jd(long t) { return t / 86400000.0 + 2440587.5; }

	static long ms(double jd) { return Math.round((jd - 2440587.5) * 86400000.0); }

	/** Solar noon (Julian date) and declination (radians) of the day of t at longitude lon. */
	static double[] noon(long t, double lon) {
		double n = Math.floor(jd(t) - J2000 + 0.5 + lon / 360), j = n - lon / 360;
		double m = (357.5291 + 0.98560028 * j) * RAD;
		double l = m + (1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m) + 282.9372) * RAD;
		return new double[] { J2000 + j + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * l), Math.asin(Math.sin(l) * Math.sin(23.4397 * RAD)) };
	}

	/** Hour angle (days) at which the sun stands h degrees high, NaN in polar day (below -1) or night (above 1). */
	static double hourAngle(double h, double lat, double decl) {
		double c = (Math.sin(h * RAD) - Math.sin(lat * RAD) * Math.sin(decl)) / (Math.cos(lat * RAD) * Math.cos(decl));
		return Math.abs(c) > 1 ? c * 1e9 : Math.acos(c) / (2 * Math.PI);
	}

	/** Sun elevation in degrees at time t. */
	static double elevation(long t, double lat, double lon) { return position(t, lat, lon)[0]; }

	static double[] position(long t, double lat, double lon) {
		double[] nd = noon(t, lon);
		double ha = (jd(t) - nd[0]) * 2 * Math.PI, d = nd[1], la = lat * RAD;
		double el = Math.asin(Math.sin(la) * Math.sin(d) + Math.cos(la) * Math.cos(d) * Math.cos(ha));
		double az = Math.atan2(Math.sin(ha), Math.cos(ha) * Math.sin(la) - Math.tan(d) * Math.cos(la)) / RAD + 180;
		return new double[] { el / RAD, az };
	}

	/** Age of the moon in days at t. */
	static double moonAge(long t) {
		double a = (jd(t) - 2451550.1) % 29.530588853;
		return a < 0 ? a + 29.530588853 : a;
	}

	static String phase(double age) {
		String[] names = { "New", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full", "Waning Gibbous", "Last Quarter", "Waning Crescent", "New" };
		return names[(int) Math.floor((age / 29.530588853 * 8) + 0.5)];
	}

	static String gmt(long t) { return Weather.fmt("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

	/** sun/events, sun/position, moon/phase, moon/events; times in GMT "yyyy-MM-dd HH:mm:ss". */
	static StubServer.Res astronomy(StubServer.Req r, String q, double lat, double lon) {
		long t = Weather.time(r.p("date"));
		if (q.startsWith("sun/position")) {
			double[] p = position(t, lat, lon);
			return StubServer.json(Json.map("sun", Json.map("elevation", Weather.val(Math.round(p[0] * 10) / 10.0, "degrees"), "azimuth", Weather.val(Math.round(p[1] * 10) / 10.0, "degrees"), "daylight", p[0] > -0.833)));
		}
		if (q.startsWith("sun/")) {
			double[] nd = noon(t, lon);
			double w = hourAngle(-0.833, lat, nd[1]), tw = hourAngle(-6, lat, nd[1]);
			Map<String, Object> sun = Json.map("type", w < -1 ? "polar_day" : w > 1 && tw <= 1 ? "polar_twilight" : w > 1 ? "polar_night" : "regular", "noon", gmt(ms(nd[0])));
			if (Math.abs(w) <= 1) { sun.put("rise", gmt(ms(nd[0] - w))); sun.put("set", gmt(ms(nd[0] + w))); }
			if (Math.abs(tw) <= 1) { sun.put("dawn", gmt(ms(nd[0] - tw))); sun.put("dusk", gmt(ms(nd[0] + tw))); }
			return StubServer.json(Json.map("sun", sun));
		}
		double age = moonAge(t);
		if (q.startsWith("moon/phase")) {
			double ill = Math.round((1 - Math.cos(2 * Math.PI * age / 29.530588853)) * 500) / 10.0;
			return StubServer.json(Json.map("moon", Json.map("phase", phase(age), "illuminated", Weather.val(ill, "%"), "age", Weather.val(Math.round(age * 10) / 10.0, "days"),
					"new_moon", gmt(t - (long) (age * Weather.DAY)))));
		}
		// the moon rises about 50 minutes later each day of its age, from sunrise at new moon
		double[] nd = noon(t, lon);
		double w = Math.abs(hourAngle(-0.833, lat, nd[1])) <= 1 ? hourAngle(-0.833, lat, nd[1]) : 0.25;
		long rise = ms(nd[0] - w) + (long) (age / 29.530588853 * Weather.DAY);
		List<Object> ev = new ArrayList<>();
		ev.add(Json.map("type", "rise", "time", gmt(rise)));
		ev.add(Json.map("type", "transit", "time", gmt(rise + (long) (w * Weather.DAY))));
		ev.add(Json.map("type", "set", "time", gmt(rise + (long) (2 * w * Weather.DAY))));
		return StubServer.json(Json.map("moon", ev));
	}
}
