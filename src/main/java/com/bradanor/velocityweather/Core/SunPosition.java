/*
 * Holds where the sun stands as azimuth and elevation DataValues plus a daylight flag. Package
 * code can use build(azimuth, elevation) to derive the flag. builder(daylight) takes the flag as
 * given, without checking it against the elevation.
 */
package com.bradanor.velocityweather.Core;

/** Where the sun stands at a time and place. */
public final class SunPosition
{
    public final boolean daylight;
    public final DataValue elevation;
    public final DataValue azimuth;

    /** A position from its two angles; the sun is up while its elevation is above 0. */
    static SunPosition build(DataValue azimuth, DataValue elevation)
    {
        // For example, a source elevation of 12 gives daylight true, 0 or -0.5 give false, and a
        // null elevation gives false without calling getSourceValue.
        return builder(elevation != null && elevation.getSourceValue() > 0).azimuth(azimuth).elevation(elevation).build();
    }

    SunPosition(Builder builder)
    {
        daylight = builder.daylight;
        elevation = builder.elevation;
        azimuth = builder.azimuth;
    }

    public static Builder builder(boolean daylight)
    {
        Builder builder = new Builder();
        builder.daylight = daylight;
        return builder;
    }

    public static final class Builder
    {
        boolean daylight;
        DataValue elevation;
        DataValue azimuth;

        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
            return this;
        }

        public Builder azimuth(DataValue azimuth)
        {
            this.azimuth = azimuth;
            return this;
        }

        public SunPosition build()
        {
            return new SunPosition(this);
        }
    }
}
