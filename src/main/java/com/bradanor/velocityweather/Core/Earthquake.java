/*
 * Holds one earthquake's depth, magnitude, identifier, position and issue time in final public
 * fields, filled from a builder obtained through builder().
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public final class Earthquake
{
    public final DataValue depth;
    public final DataValue magnitude;
    public final String identifier;
    public final LatLng coordinate;
    public final Date issueTime;

    /**
     * Package-private, so outside code gets instances only through Earthquake$Builder.build.
     */
    Earthquake(Earthquake$Builder builder)
    {
        this.depth = builder.depth;
        this.magnitude = builder.magnitude;
        this.identifier = builder.identifier;
        this.coordinate = builder.coordinate;
        this.issueTime = builder.issueTime;
    }

    public static Earthquake$Builder builder()
    {
        return new Earthquake$Builder();
    }
}
