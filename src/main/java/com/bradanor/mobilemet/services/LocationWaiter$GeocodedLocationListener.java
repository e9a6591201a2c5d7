/*
 * Forecast-location listener that passes each non-null geocoded current location to its
 * LocationWaiter and wakes every thread waiting on that waiter's monitor; every other callback is
 * empty.
 */
package com.bradanor.mobilemet.services;

import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

final class LocationWaiter$GeocodedLocationListener extends BSForecastLocationManagerListener {
	final LocationWaiter owner;
	
	LocationWaiter$GeocodedLocationListener(LocationWaiter owner) {
		super();
		this.owner = owner;
	}

    public final void activeLocationChanged(BSLocationModel locationmodel) {}
    public final void alertTappedForLocation(BSLocationModel locationmodel) {}

    public final void currentLocationAdded() {}

    /**
     * Only this callback feeds the waiter; a null location is ignored so the wait continues.
     */
    public final void currentLocationGeocoded(BSLocationModel loc) {
        if ( loc != null ) {
        	// Assigned before notifyAll so that a woken waiter rechecking location finds it set; a
        	// later geocode overwrites an earlier one.
        	this.owner.location = loc;

            // Notify any users waiting on this location
            synchronized (owner) {
                // notifyAll must hold owner's monitor, otherwise IllegalMonitorStateException is
                // thrown.
                owner.notifyAll();
            }
        }
    }

    public final void locationAdded(BSLocationModel locationmodel) {}
    public final void locationDeleted(String s) {}
    public final void locationDisabled(BSLocationModel locationmodel) {}
    public final void locationEnabled(BSLocationModel locationmodel) {}
    public final void locationsRearranged() {}
}
