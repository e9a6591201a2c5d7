/*
 * Records one strike's position, intensity and time as immutable fields, built through Builder
 * because the constructor is package-private. The coordinate is fixed by builder(coordinate) and
 * has no setter.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/** One lightning strike. */
public final class LightningStrike
{
    public final LatLng coordinate;
    public final int intensity;
    public final Date date;

    LightningStrike(Builder builder)
    {
        coordinate = builder.coordinate;
        intensity = builder.intensity;
        date = builder.date;
    }

    public static Builder builder(LatLng coordinate)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        return builder;
    }

    public static final class Builder
    {
        LatLng coordinate;
        /**
         * Stays 0 when intensity is never set, which cannot be told apart from a strike sent with
         * intensity 0.
         */
        int intensity;
        Date date;

        public Builder intensity(int intensity)
        {
            this.intensity = intensity;
            return this;
        }

        public Builder date(Date date)
        {
            this.date = date;
            return this;
        }

        public LightningStrike build()
        {
            return new LightningStrike(this);
        }
    }
}
