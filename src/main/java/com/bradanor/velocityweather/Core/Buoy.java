/*
 * Holds one buoy station's identity and its latest measured values as an immutable object.
 * Creation starts with builder(coordinate, stationId), which puts the two identifying values
 * straight into a new Builder. The optional readings are then added through chained setters, each
 * returning the same Builder, and build() copies everything into the final fields. The
 * package-private constructor means code outside the package cannot call new Buoy directly and
 * must go through a Builder.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

/** A buoy station and what it measures. */
public final class Buoy
{
    public final LatLng coordinate;
    /**
     * Set only through builder(coordinate, stationId); the Builder has no setter to change it
     * afterwards.
     */
    public final String stationId;
    public final String name;
    /**
     * Each DataValue reading stays null when its setter is not called, so consumers must handle a
     * buoy that reports only some measurements.
     */
    public final DataValue elevation;
    public final DataValue temperature;
    public final DataValue dewPoint;
    public final DataValue heatIndex;
    public final DataValue windChill;
    public final DataValue pressure;
    public final DataValue windSpeed;
    public final DataValue windDirection;
    public final DataValue windGust;
    public final DataValue waveHeight;
    public final DataValue waveDomPeriod;
    public final DataValue waterTemperature;
    public final DataValue relativeHumidity;

    /**
     * Copies the builder's fields at this moment; setters called on the same Builder later affect
     * only later builds.
     */
    Buoy(Builder builder)
    {
        coordinate = builder.coordinate;
        stationId = builder.stationId;
        name = builder.name;
        elevation = builder.elevation;
        temperature = builder.temperature;
        dewPoint = builder.dewPoint;
        heatIndex = builder.heatIndex;
        windChill = builder.windChill;
        pressure = builder.pressure;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        windGust = builder.windGust;
        waveHeight = builder.waveHeight;
        waveDomPeriod = builder.waveDomPeriod;
        waterTemperature = builder.waterTemperature;
        relativeHumidity = builder.relativeHumidity;
    }

    /**
     * Neither argument is checked, so a null coordinate or station id passes through to the Buoy
     * unchanged.
     */
    public static Builder builder(LatLng coordinate, String stationId)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        builder.stationId = stationId;
        return builder;
    }

    /**
     * Its coordinate and stationId fields are filled only by the static builder(...) factory, so a
     * Builder created with new directly would build a Buoy with both of them null.
     */
    public static final class Builder
    {
        LatLng coordinate;
        String stationId;
        String name;
        DataValue elevation;
        DataValue temperature;
        DataValue dewPoint;
        DataValue heatIndex;
        DataValue windChill;
        DataValue pressure;
        DataValue windSpeed;
        DataValue windDirection;
        DataValue windGust;
        DataValue waveHeight;
        DataValue waveDomPeriod;
        DataValue waterTemperature;
        DataValue relativeHumidity;

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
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

        public Builder heatIndex(DataValue heatIndex)
        {
            this.heatIndex = heatIndex;
            return this;
        }

        public Builder windChill(DataValue windChill)
        {
            this.windChill = windChill;
            return this;
        }

        public Builder pressure(DataValue pressure)
        {
            this.pressure = pressure;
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

        public Builder windGust(DataValue windGust)
        {
            this.windGust = windGust;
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

        public Builder relativeHumidity(DataValue relativeHumidity)
        {
            this.relativeHumidity = relativeHumidity;
            return this;
        }

        /**
         * Validates nothing; a setter called twice before this keeps only its last value.
         */
        public Buoy build()
        {
            return new Buoy(this);
        }
    }
}
