package com.bradanor.mobilemet.services;

import android.location.Location;

import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * Hands location-manager callbacks to a thread blocked in waitForLocation.
 */
final class LocationWaiter {

    public LocationWaiter(ImageUploadService service, BSLocationModel location) {
        this.service = service;
        this.location = location;
    }

    private BSForecastLocationManagerListener listener;
    final ImageUploadService service;
    BSLocationModel location;

    /**
     * Created once, so the same listener instance is returned on every call.
     */
    public final BSForecastLocationManagerListener getListener(){
        if ( listener == null )
            listener = new LocationWaiter$GeocodedLocationListener(this);
        return listener;
    }

    /**
     * Waits up to 10 seconds for a reading within desiredAccuracy meters
     *
     * @return Latest location, or null if none available
     */
    public final synchronized Location waitForLocation() throws InterruptedException {
        final long endTime = System.currentTimeMillis() + 1000 * 10;
        final float desiredAccuracy = 1000;

        // Wait on location object -- Since we change data in multiple threads we need synch here
        while ( location == null || (location.hasAccuracy() && location.getAccuracy() > desiredAccuracy) ) {
            int waitTime = (int) (endTime - System.currentTimeMillis());
            // Gives up once under a second remains, so the wait can end up to a second early.
            if ( waitTime < 1000 ) {
                break;
            }

            this.wait( waitTime );
        }

        // May be null, or coarser than 1000 m, if time ran out.
        return location;
    }
}
