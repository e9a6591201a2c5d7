// Stand-in for Google Play services location: hands on the fixes of every enabled provider of Android's own LocationManager, at the request's interval.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
	FusedLocationProviderApi() {
	}

	/** A second request for the same listener replaces the first. Throws SecurityException without the location permission, as the real one does. */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener each = client.locationListeners.computeIfAbsent(listener, l -> listener::onLocationChanged);
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				manager.requestLocationUpdates(provider, request.getInterval(), 0f, each, Looper.getMainLooper());
			}
		}
	}
}
