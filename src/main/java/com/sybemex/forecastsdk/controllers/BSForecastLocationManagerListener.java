/*
 * Empty default callbacks for location-manager events. A subclass overrides only the events it
 * cares about. Because every method is protected, they can be called only from this package or
 * from subclasses.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.models.BSLocationModel;

public class BSForecastLocationManagerListener {

    protected void activeLocationChanged(BSLocationModel nowActiveLocation)  {
    }

    protected void locationAdded(BSLocationModel newLocation) {
    }

    /**
     * Deletion passes only the removed location's ID string, not a model.
     */
    protected void locationDeleted(String deletedLocationID) {
    }

    protected void locationsRearranged() {
    }

    protected void locationEnabled(BSLocationModel enabledLocation) {
    }

    protected void locationDisabled(BSLocationModel disabledLocation) {
    }

    protected void currentLocationGeocoded(BSLocationModel currentLocation) {
    }

    protected void currentLocationAdded() {
    }

    protected void alertTappedForLocation(BSLocationModel selectedLocation) {
    }

    /** The list of saved locations changed (a location was added or deleted). */
    protected void locationListUpdated(BSForecastLocationManager manager) {
    }

    /**
     * These three callbacks receive the manager itself rather than one model, so an override reads
     * whatever state it needs from the manager.
     */
    protected void updateLocations(BSForecastLocationManager manager) {
    }

    protected void updateCurrentLocation(BSForecastLocationManager manager) {
    }

    protected void updateActiveLocation(BSForecastLocationManager manager) {
    }

}
