/*
 * Holds one alert location row: its index, icons and enabled state, plus a capitalized display
 * name and two log messages that the constructor builds from AlertConfiguration.locationStrings.
 */
package com.bradanor.mobilemet.fragments;

import com.bradanor.mobilemet.utils.config.AlertConfiguration;

final class AlertLocationItem {
    public final int locationIndex;
    public final String name;
    public final int onIconRes;
    public final int offIconRes;
    public final String offMessage;
    public final String onMessage;
    public boolean enabled = false;

    public AlertLocationItem(int locationIndex, int onIconRes, int offIconRes) {
        this.locationIndex = locationIndex;
        this.onIconRes = onIconRes;
        this.offIconRes = offIconRes;

        // locationIndex must be a valid index into locationStrings, or the constructor throws
        // ArrayIndexOutOfBoundsException.
        String location = AlertConfiguration.locationStrings[locationIndex];
        name = AlertLocationPrefsFragment.capitalize(location);
        offMessage = String.format("User switched off %1$s location.", location);
        onMessage = String.format("User switched on %1$s location.", location);
    }
}
