// Stand-in for the Play services advertising id: the user has limited ad tracking, so the id is the zero id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {
	private AdvertisingIdClient() {
	}

	public static final class Info {
		private Info() {
		}

		public String getId() {
			return "00000000-0000-0000-0000-000000000000";
		}

		public boolean isLimitAdTrackingEnabled() {
			return true;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		return new Info();
	}
}
