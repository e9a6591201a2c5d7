/*
 * Receives row events from the locations adapter: a switch flip reports the location and its new
 * enabled state, and a delete tap reports the location and its sorted-list index.
 */
package com.sybemex.bsalerts.bsalerts.adapters;

import android.content.pm.PackageManager;

import com.sybemex.bsalerts.bsalerts.models.StnLocation;

/**
 * OBJECT >> U.I. >> AlertDefaultLocationsAdapterListener
 */
public interface AlertDefaultLocationsAdapterListener {
    //------------------------------------------------------------------------
    void toggleLocationEnabled(StnLocation location, boolean enabled) throws PackageManager.NameNotFoundException;
    void deleteLocation(StnLocation location, int index);
}
