/*
 * Wraps a caller's map-ready callback: when the map is ready it first stores it on the
 * WeatherMapView, then forwards it to the callback if one was given.
 */
package com.bradanor.velocityweather.Map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class WeatherMapView$MapReadyCallback implements OnMapReadyCallback
{
	final WeatherMapView view;
	final OnMapReadyCallback callback;

	WeatherMapView$MapReadyCallback(WeatherMapView view, OnMapReadyCallback callback)
	{
		this.view = view;
		this.callback = callback;
	}

	@Override
	public final void onMapReady(GoogleMap map)
	{
		view.googleMap = map;

		if (callback != null)
		{
			callback.onMapReady(map);
		}
	}
}
