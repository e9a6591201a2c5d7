/*
 * Links an NWS office's name, id and map coordinate to the list of zone identifiers it covers. It
 * is built field by field through Builder because the constructor is package-private, and every
 * field is optional and null when unset.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A marine forecast zone and the NWS office that issues it. */
public final class MarineZone
{
    public final String nwsOfficeName;
    public final String nwsOfficeId;
    public final LatLng coordinate;
    /**
     * Held by reference from the builder, so duplicates in the caller's list, or later edits to
     * it, appear here unchanged.
     */
    public final List<String> zones;

    MarineZone(Builder builder)
    {
        nwsOfficeName = builder.nwsOfficeName;
        nwsOfficeId = builder.nwsOfficeId;
        coordinate = builder.coordinate;
        zones = builder.zones;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String nwsOfficeName;
        String nwsOfficeId;
        LatLng coordinate;
        List<String> zones;

        public Builder nwsOfficeName(String nwsOfficeName)
        {
            this.nwsOfficeName = nwsOfficeName;
            return this;
        }

        public Builder nwsOfficeId(String nwsOfficeId)
        {
            this.nwsOfficeId = nwsOfficeId;
            return this;
        }

        public Builder coordinate(LatLng coordinate)
        {
            this.coordinate = coordinate;
            return this;
        }

        public Builder zones(List<String> zones)
        {
            this.zones = zones;
            return this;
        }

        /**
         * Returns a new zone on each call, built from the builder's current fields.
         */
        public MarineZone build()
        {
            return new MarineZone(this);
        }
    }
}
