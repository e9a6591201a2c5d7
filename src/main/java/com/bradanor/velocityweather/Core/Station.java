/*
 * Holds one weather station's position, name, id, priority and elevation as immutable fields. The
 * position goes in through builder(LatLng), since the builder has no setter for it. The rest come
 * from chained setters called before build().
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

/** A weather station. */
public final class Station
{
    public final LatLng coordinate;
    public final String name;
    public final String stationId;
    /**
     * priority is a bare int, so a station built without priority(...) has 0, while unset String
     * and DataValue fields are null.
     */
    public final int priority;
    public final DataValue elevation;

    Station(Builder builder)
    {
        coordinate = builder.coordinate;
        name = builder.name;
        stationId = builder.stationId;
        priority = builder.priority;
        elevation = builder.elevation;
    }

    /**
     * A null coordinate is accepted and stored as is.
     */
    public static Builder builder(LatLng coordinate)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        return builder;
    }

    public static final class Builder
    {
        LatLng coordinate;
        String name;
        String stationId;
        int priority;
        DataValue elevation;

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder stationId(String stationId)
        {
            this.stationId = stationId;
            return this;
        }

        public Builder priority(int priority)
        {
            this.priority = priority;
            return this;
        }

        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
            return this;
        }

        public Station build()
        {
            return new Station(this);
        }
    }
}
