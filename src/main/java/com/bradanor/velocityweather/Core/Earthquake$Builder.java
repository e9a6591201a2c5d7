/*
 * Collects the five earthquake fields through chained setters that each return the same builder,
 * then passes itself to the Earthquake constructor, which copies every field.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public final class Earthquake$Builder
{
    DataValue depth;
    DataValue magnitude;
    String identifier;
    LatLng coordinate;
    Date issueTime;

    public final Earthquake$Builder depth(DataValue depth)
    {
        this.depth = depth;
        return this;
    }

    public final Earthquake$Builder magnitude(DataValue magnitude)
    {
        this.magnitude = magnitude;
        return this;
    }

    public final Earthquake$Builder identifier(String identifier)
    {
        this.identifier = identifier;
        return this;
    }

    public final Earthquake$Builder coordinate(LatLng coordinate)
    {
        this.coordinate = coordinate;
        return this;
    }

    public final Earthquake$Builder issueTime(Date issueTime)
    {
        this.issueTime = issueTime;
        return this;
    }

    public final Earthquake build()
    {
        // Build checks nothing, so any field never set reaches the Earthquake as null.
        return new Earthquake(this);
    }
}
