/*
 * Holds one named location's coordinates, enabled flag and serverMismatch flag, which marks it for
 * upload on the next push.
 */
package com.bradanor.mobilemet.utils.config;

import com.bradanor.webapi.BaronTextProducts.LatLon;

final class LocationSetting {
    public final String name;
    public LatLon location = null;
    public boolean enabled = false;
    public boolean serverMismatch = false;

    public LocationSetting(String name) {
        this.name = name;
    }
}
