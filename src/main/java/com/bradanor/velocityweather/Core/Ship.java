/*
 * Holds one ship observation as immutable fields: a position, an issue time, a primitive pressure
 * tendency and many DataValue measurements. Creation starts at builder(LatLng), which puts the
 * position into the builder, since there is no setter for it. The other values are optional
 * chained setters called before build().
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/** A ship report and what it measures. */
public final class Ship
{
    public final LatLng coordinate;
    public final Date issueTime;
    public final DataValue temperature;
    public final DataValue dewPoint;
    public final DataValue pressure;
    /**
     * Only pressureTendency is a bare double, so when the builder never sets it, it reads 0.0, the
     * same as a steady reading. The DataValue fields are null when missing.
     */
    public final double pressureTendency;
    public final DataValue windSpeed;
    public final DataValue windDirection;
    public final DataValue waveHeight;
    public final DataValue waveDomPeriod;
    public final DataValue waterTemperature;
    public final DataValue visibility;

    /**
     * Copies each builder field once; the Date and DataValue objects are shared with the builder,
     * not duplicated.
     */
    Ship(Builder builder)
    {
        coordinate = builder.coordinate;
        issueTime = builder.issueTime;
        temperature = builder.temperature;
        dewPoint = builder.dewPoint;
        pressure = builder.pressure;
        pressureTendency = builder.pressureTendency;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        waveHeight = builder.waveHeight;
        waveDomPeriod = builder.waveDomPeriod;
        waterTemperature = builder.waterTemperature;
        visibility = builder.visibility;
    }

    /**
     * The coordinate is fixed here because the builder has no setter for it; passing null leaves
     * the built ship without a position.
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
        Date issueTime;
        DataValue temperature;
        DataValue dewPoint;
        DataValue pressure;
        double pressureTendency;
        DataValue windSpeed;
        DataValue windDirection;
        DataValue waveHeight;
        DataValue waveDomPeriod;
        DataValue waterTemperature;
        DataValue visibility;

        public Builder issueTime(Date issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        public Builder temperature(DataValue temperature)
        {
            this.temperature = temperature;
            return this;
        }

        public Builder dewPoint(DataValue dewPoint)
        {
            this.dewPoint = dewPoint;
            return this;
        }

        public Builder pressure(DataValue pressure)
        {
            this.pressure = pressure;
            return this;
        }

        public Builder pressureTendency(double pressureTendency)
        {
            this.pressureTendency = pressureTendency;
            return this;
        }

        public Builder windSpeed(DataValue windSpeed)
        {
            this.windSpeed = windSpeed;
            return this;
        }

        public Builder windDirection(DataValue windDirection)
        {
            this.windDirection = windDirection;
            return this;
        }

        public Builder waveHeight(DataValue waveHeight)
        {
            this.waveHeight = waveHeight;
            return this;
        }

        public Builder waveDomPeriod(DataValue waveDomPeriod)
        {
            this.waveDomPeriod = waveDomPeriod;
            return this;
        }

        public Builder waterTemperature(DataValue waterTemperature)
        {
            this.waterTemperature = waterTemperature;
            return this;
        }

        public Builder visibility(DataValue visibility)
        {
            this.visibility = visibility;
            return this;
        }

        /**
         * Each call makes a separate Ship from the builder's current state. When a builder is
         * reused for another report, every field that differs must be overwritten, or the old
         * values carry over.
         */
        public Ship build()
        {
            return new Ship(this);
        }
    }
}
