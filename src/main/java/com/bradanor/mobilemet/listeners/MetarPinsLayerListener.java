/*
 * Declares the callbacks a host implements to receive marker, info-window, map click and map
 * long-click events from a METAR pins layer.
 */
package com.bradanor.mobilemet.listeners;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public interface MetarPinsLayerListener
{
    void metarPinsLayerOnInfoWindowClick(Marker marker);
    void metarPinsLayerOnMarkerClick(Marker marker);
    void metarPinsLayerOnMapLongClick(LatLng latLng);
    void metarPinsLayerOnMapClick(LatLng latLng);
}
