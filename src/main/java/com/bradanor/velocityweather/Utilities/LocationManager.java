package com.bradanor.velocityweather.Utilities;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/** The device's last known position, the newest fix any location provider holds. */
public final class LocationManager
{
    private static LocationManager instance;

    public static synchronized LocationManager getInstance()
    {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /** Null when no provider has a fix or the app may not read the location. */
    public LatLng getLastKnownLocation(Activity activity)
    {
        android.location.LocationManager manager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
            } catch (SecurityException e) {
                return null;
            }
        }
        return newest != null ? new LatLng(newest.getLatitude(), newest.getLongitude()) : null;
    }
}
