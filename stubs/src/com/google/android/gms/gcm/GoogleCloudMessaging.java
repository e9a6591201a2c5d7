// Stand-in for Google Cloud Messaging: registration answers a token made on the device for the sender ids, the same one until the app data is cleared.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
	private final SharedPreferences tokens;

	private GoogleCloudMessaging(Context context) {
		tokens = context.getApplicationContext().getSharedPreferences("gcm_tokens", Context.MODE_PRIVATE);
	}

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) instance = new GoogleCloudMessaging(context);
		return instance;
	}

	/** Blocks on the real service, so not to be called on the main thread; here it never blocks. */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
			throw new IOException("MISSING_SENDER");
		}
		String key = TextUtils.join(",", senderIds);
		String token = tokens.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.edit().putString(key, token).apply();
		}
		return token;
	}
}
