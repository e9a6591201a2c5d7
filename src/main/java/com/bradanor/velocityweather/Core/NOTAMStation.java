/*
 * Pairs a station's name, identifier and map coordinate with its list of NOTAMs, assembled through
 * a chained builder whose build copies the fields into the immutable station.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A station and the NOTAMs in force for it. */
public final class NOTAMStation
{
    public final String name;
    public final String identifier;
    public final LatLng coordinate;
    public final List<NOTAM> notams;

    NOTAMStation(Builder builder)
    {
        name = builder.name;
        identifier = builder.identifier;
        coordinate = builder.coordinate;
        // The list reference is stored as the builder holds it, so later changes to that list by
        // whoever passed it in show through this final field.
        notams = builder.notams;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String name;
        String identifier;
        LatLng coordinate;
        List<NOTAM> notams;

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder identifier(String identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder coordinate(LatLng coordinate)
        {
            this.coordinate = coordinate;
            return this;
        }

        /**
         * Null is accepted, and a station built without this call has null notams, so readers must
         * allow for that.
         */
        public Builder notams(List<NOTAM> notams)
        {
            this.notams = notams;
            return this;
        }

        public NOTAMStation build()
        {
            return new NOTAMStation(this);
        }
    }
}
