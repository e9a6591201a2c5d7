/*
 * Search result holding a city, state and coordinates, with a display name built from the city and
 * state.
 */
package com.sybemex.bsalerts.bsalerts;

import android.support.annotation.Nullable;

public class NotificationsManager$SearchLocation {

    final NotificationsManager manager;

    public NotificationsManager$SearchLocation(NotificationsManager notificationsManager) {
        super();
        manager = notificationsManager;
    }

    /**
     * Returns "city, state" when both are non-empty, e.g. "Austin, TX"; the city alone when only
     * it is non-empty; otherwise the state, which may be null or empty.
     */
    @Nullable
    public String displayName() {
        String nm = this.city;
        if (nm != null && nm.length() > 0 && this.state != null && this.state.length() > 0) {
            nm = this.city + ", " + this.state;
        } else if (this.city != null && this.city.length() > 0) {
            nm = this.city;
        } else {
            nm = this.state;
        }
        return nm;
    }

    public String city;
    public String state;
    public double lat;
    public double lon;
}
