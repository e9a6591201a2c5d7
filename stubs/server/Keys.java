// Stand-in server's access keys: issues shared keys (sharedkey), keeps them in memory with those of keys.json, checks request signatures where the secret is known.
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

class Keys {
	/** Access key to secret: issued ones, then keys.json "access_keys". */
	static final Map<String, String> issued = new ConcurrentHashMap<>();

	static String secret(String key) {
		if (issued.containsKey(key)) return issued.get(key);
		try {
			return Json.str(Json.obj(StubServer.load("keys.json"), "access_keys"), key);
		} catch (Exception e) {
			return null;
		}
	}

	/** POST /v1/{appkey}/sharedkey {open_shared_key_secret, context}: a new key pair; 403 403101 when keys.json knows the app and the secret differs. */
	static StubServer.Res sharedKey(StubServer.Req r) throws Exception {
		String app = r.path.split("/")[2];
		Object body = r.json();
		String known = Json.str(Json.obj(StubServer.load("keys.json"), "apps"), app);
		if (known != null && (body == null || !known.equals(Json.str(body, "open_shared_key_secret")))) return StubServer.json(403, Json.map("error_code", 403101, "error", "bad shared secret"));
		String key = app + "-" + UUID.randomUUID().toString().substring(0, 8), secret = UUID.randomUUID().toString().replace("-", "");
		issued.put(key, secret);
		return StubServer.json(Json.map("key", key, "secret", secret));
	}

	/** v1 ({base}/v1/{key}/{resource}?...&ts&sig, sig = HMAC(secret, "key:ts")): null when fine, else 401 with error_code 800103. */
	static StubServer.Res checkV1(StubServer.Req r) {
		String[] s = r.path.split("/");
		String key = s.length > 2 && s[1].equals("v1") ? s[2] : s.length > 1 ? s[1] : "";
		String secret = secret(key);
		if (secret == null || StubServer.sign(secret, key + ":" + r.p("ts")).equals(StubServer.norm(r.p("sig")))) return null;
		return StubServer.json(401, Json.map("error_code", 800103, "error", "bad signature for " + key));
	}

	/** v2 (/v2/{key}/{path}?[query&]ts&sig, sig = HMAC(secret, "GET\n/v2/{key}/{path}\n[query&]ts=ts")): null when fine, else 403 with error_code 800103. */
	static StubServer.Res checkV2(StubServer.Req r, String key) {
		String secret = secret(key);
		if (secret == null) return null;
		String q = r.query == null ? "" : r.query.replaceAll("(^|&)(ts|sig)=[^&]*", "").replaceAll("^&", "");
		String data = "GET\n" + r.path + "\n" + (q.isEmpty() ? "" : q + "&") + "ts=" + r.p("ts");
		if (StubServer.sign(secret, data).equals(StubServer.norm(r.p("sig")))) return null;
		return StubServer.json(403, Json.map("error_code", 800103, "error", "bad signature for " + key));
	}

	/** The key whose HMAC with its own secret is the given old_access_key, or null. */
	static String byOwnSignature(String signed) {
		for (Map.Entry<String, String> e : issued.entrySet()) if (StubServer.sign(e.getValue(), e.getKey()).equals(StubServer.norm(signed))) return e.getKey();
		return null;
	}
}
