package com.bradanor.velocityweather.Utilities;

import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Names the place at a coordinate: the nearest city the Velocity city report knows. */
public final class Geocoder
{
    public static void reverseGeocodeCoordinate(LatLng coordinate, final Geocoder$OnReverseGeocodeCallback callback)
    {
        VelocityWeatherAPI.requestCities(coordinate, new VelocityWeatherAPI.RequestCitiesCallback() {
            @Override
            public void onResponse(List<Placemark> cities, Throwable error) {
                callback.onReverseGeocode(cities, error);
            }
        });
    }
}
