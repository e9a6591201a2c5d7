/*
 * Holds one local storm report as immutable fields assembled by Builder, with the coordinate and
 * type fixed by builder(coordinate, type) and every other field optional. The constructor is
 * package-private, so callers outside Core must use the factory, set what they have, then call
 * build. Magnitude is kept as text rather than as a DataValue, so no unit conversion applies to
 * it.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/** A local storm report (hail, wind, tornado, ...) at a place. */
public final class LocalStormReport
{
    public final LatLng coordinate;
    public final String type;
    public final String source;
    public final String magnitude;
    public final String nwsOffice;
    public final String text;
    public final String county;
    public final String city;
    public final String state;
    /**
     * Null when issueTime was never set; the Date object is shared with whatever the builder was
     * given.
     */
    public final Date issueTime;

    LocalStormReport(Builder builder)
    {
        coordinate = builder.coordinate;
        type = builder.type;
        source = builder.source;
        magnitude = builder.magnitude;
        nwsOffice = builder.nwsOffice;
        text = builder.text;
        county = builder.county;
        city = builder.city;
        state = builder.state;
        issueTime = builder.issueTime;
    }

    /**
     * A null coordinate or type is stored without a check, and neither can be set later because
     * there are no setters for them.
     */
    public static Builder builder(LatLng coordinate, String type)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        builder.type = type;
        return builder;
    }

    public static final class Builder
    {
        LatLng coordinate;
        String type;
        String source;
        String magnitude;
        String nwsOffice;
        String text;
        String county;
        String city;
        String state;
        Date issueTime;

        public Builder source(String source)
        {
            this.source = source;
            return this;
        }

        public Builder magnitude(String magnitude)
        {
            this.magnitude = magnitude;
            return this;
        }

        public Builder nwsOffice(String nwsOffice)
        {
            this.nwsOffice = nwsOffice;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder county(String county)
        {
            this.county = county;
            return this;
        }

        public Builder city(String city)
        {
            this.city = city;
            return this;
        }

        public Builder state(String state)
        {
            this.state = state;
            return this;
        }

        public Builder issueTime(Date issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        /**
         * Each call makes a new report from the current builder fields, so one builder can produce
         * several reports that differ only in later setter calls.
         */
        public LocalStormReport build()
        {
            return new LocalStormReport(this);
        }
    }
}
