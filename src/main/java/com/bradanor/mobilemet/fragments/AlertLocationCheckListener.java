/*
 * Applies a checkbox toggle for one alert location. It updates the item, stores the flag in the
 * fragment's alert configuration and logs the change. It then switches device tracking for index
 * 3, or asks the fragment to pick a place when any other index is turned on. Finally it refreshes
 * the adapter so the subtitle and icon follow.
 */
package com.bradanor.mobilemet.fragments;

import android.widget.CompoundButton;

import com.bradanor.mobilemet.Util;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

final class AlertLocationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AlertLocationPrefsFragment fragment;
    AlertLocationItem location;

    public AlertLocationCheckListener(AlertLocationPrefsFragment alertLocationPrefsFragment, AlertLocationItem location) {
        this.fragment = alertLocationPrefsFragment;
        this.location = location;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        location.enabled = checked;
        fragment.alertConfig.setLocationEnabled(location.locationIndex, checked);
        Util.logEvent(null, checked ? location.onMessage : location.offMessage, null);
        if (location.locationIndex == 3) {
            BSForecastLocationManager.getInstance().setLocationTrackingEnabled(checked);
        }
        if (checked && location.locationIndex != 3) {
            fragment.pickLocation(location.locationIndex);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
