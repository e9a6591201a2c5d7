package com.bradanor.velocityweather.Utilities;

import java.util.List;

public interface Geocoder$OnReverseGeocodeCallback
{
	/**
	 * Receives the places found at the coordinate, nearest first, or null with the error.
	 */
	void onReverseGeocode(List<Placemark> placemarks, Throwable error);
}
