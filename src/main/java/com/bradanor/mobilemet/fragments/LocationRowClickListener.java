/*
 * Opens the fragment's location picker when a location row is tapped, except for index 3, which
 * the check listener ties to location tracking instead.
 */
package com.bradanor.mobilemet.fragments;

import android.view.View;

final class LocationRowClickListener implements View.OnClickListener {
    final AlertLocationPrefsFragment fragment;
    private final AlertLocationItem location;

    public LocationRowClickListener(AlertLocationPrefsFragment alertLocationPrefsFragment, AlertLocationItem location) {
        this.fragment = alertLocationPrefsFragment;
        this.location = location;
    }

    @Override
    public final void onClick(View v) {
        if (location.locationIndex != 3) {
            fragment.pickLocation(location.locationIndex);
        }
    }
}
