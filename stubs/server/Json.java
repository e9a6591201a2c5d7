// Stand-in server's JSON reader and writer: objects become LinkedHashMap, arrays ArrayList, numbers Double.
import java.util.*;

class Json {
	private final String s;
	private int i;

	private Json(String s) { this.s = s; }

	static Object parse(String s) {
		Json j = new Json(s);
		Object v = j.value();
		j.ws();
		if (j.i < s.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
		return v;
	}

	private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++; ws();
			if (s.charAt(i) == '}') { i++; return m; }
			// The character after each key is skipped without being checked, so any separator is
			// taken here where standard JSON requires a colon.
			do { ws(); String k = str(); ws(); i++; m.put(k, value()); ws(); } while (s.charAt(i++) == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++; ws();
			if (s.charAt(i) == ']') { i++; return l; }
			do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
			return l;
		}
		if (c == '"') return str();
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
		int b = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
		return Double.valueOf(s.substring(b, i));
	}

	private String str() {
		StringBuilder b = new StringBuilder();
		i++;
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c != '\\') { b.append(c); continue; }
			c = s.charAt(i++);
			if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
			else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
		}
		return b.toString();
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(o, b);
		return b.toString();
	}

	private static void write(Object o, StringBuilder b) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object v : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				write(v, b);
			}
			b.append(']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray())
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			b.append('"');
		} else if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) {
			b.append(((Double) o).longValue());
		} else if (o instanceof Double) {
			b.append(Math.round((Double) o * 1e6) / 1e6);
		} else {
			b.append(o);
		}
	}

	/** map("a", 1, "b", 2) keeps the order given; null values are left out. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o, String k) { return (Map<String, Object>) ((Map<?, ?>) o).get(k); }

	@SuppressWarnings("unchecked")
	static List<Object> arr(Object o, String k) { return (List<Object>) ((Map<?, ?>) o).get(k); }

	static String str(Object o, String k) { Object v = ((Map<?, ?>) o).get(k); return v == null ? null : String.valueOf(v); }

	static double num(Object o, String k) { Object v = ((Map<?, ?>) o).get(k); return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v)); }
}
