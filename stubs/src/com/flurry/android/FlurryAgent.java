// Stand-in for Flurry analytics (the old API the code calls): records and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
