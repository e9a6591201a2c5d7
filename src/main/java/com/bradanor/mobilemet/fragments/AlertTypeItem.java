/*
 * Describes one alert type row and finds its index by matching typeString, ignoring case, against
 * AlertConfiguration.alertTypeStrings.
 */
package com.bradanor.mobilemet.fragments;

import com.bradanor.mobilemet.utils.config.AlertConfiguration;

final class AlertTypeItem {
    public final String name;
    public final String description;
    public final int typeIndex;
    public boolean enabled;

    public AlertTypeItem(String name, String description, String typeString) {
        this.name = name;
        this.description = description;

        String[] types = AlertConfiguration.alertTypeStrings;

        // Stays -1 when no entry matches, and the first match wins if names repeat. A null
        // typeString throws NullPointerException.
        int type = -1;
        for (int i = 0; i < types.length; i++) {
            if (typeString.equalsIgnoreCase(types[i])) {
                type = i;
                break;
            }
        }

        this.typeIndex = type;
        this.enabled = false;
    }
}
