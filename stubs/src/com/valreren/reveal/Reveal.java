// Stand-in for the Reveal ad-targeting SDK: sends nothing and finds no personas; start only stores the advertising id (AdUtils$AdvertisingIdFetcher) as the SDK does.
package com.valreren.reveal;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class Reveal {
	private static final Reveal INSTANCE = new Reveal();

	private Reveal() {
	}

	public static Reveal getInstance() {
		return INSTANCE;
	}

	public void setAPIKey(String apiKey) {
	}

	/** AdUtils$AdvertisingIdFetcher asks for the advertising id, which must not happen on the main thread. */
	public void start(Application application) {
		new Thread(new AdUtils$AdvertisingIdFetcher(application)).start();
	}

	public List<String> getPersonas() {
		return new ArrayList<>();
	}
}
