package com.sybemex.bsalerts.bsalerts.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map helpers for the location editors.
 */
public class MapUtil {

    /**
     * Adds a marker at lat/lng. A given image becomes the marker icon, 48 dp square; without one
     * the default marker is used.
     */
    public static Marker placeMarkerAt(double lat, double lng, Bitmap icon, GoogleMap map, Context context) {
        MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lng));
        if (icon != null) {
            int size = Util.adjustedDpiWidthToPixels(48, context);
            options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, size, size, true)));
        }
        return map.addMarker(options);
    }
}
