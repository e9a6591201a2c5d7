/*
 * Carries one hour's forecast values as immutable public fields, each DataValue keeping the
 * server's own units so callers convert only when showing it. Instances come only from
 * Builder.build, which hands every builder field to the constructor in one step, or from
 * fromStatus, which builds an instance with nothing but a status. Fields whose setters were never
 * called stay null, false or 0, so readers must check a DataValue or text field for null before
 * using it.
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;

/** The forecast of one hour at a point. */
public final class HourlyForecast
{
    /**
     * False both for night hours and for any instance built without calling daylight, such as one
     * from fromStatus.
     */
    public final boolean daylight;
    /**
     * The Date reference is shared with the builder, so changing that Date object afterwards
     * changes this forecast as well.
     */
    public final Date validBegin;
    public final DataValue cloudCoverValue;
    public final String cloudCoverText;
    public final DataValue relativeHumidity;
    public final DataValue temperature;
    public final DataValue dewPoint;
    public final DataValue heatIndex;
    public final DataValue windChill;
    /**
     * The code and its text are separate fields and nothing here keeps them consistent, so a
     * builder may set one without the other.
     */
    public final String weatherCodeValue;
    public final String weatherCodeText;
    public final DataValue windSpeed;
    public final DataValue windDirection;
    public final DataValue windGust;
    public final DataValue precipitationProbability;
    public final DataValue pressure;
    /**
     * Plain int with no range check; 0 when never set.
     */
    public final int status;

    /** An empty answer that only carries its status (Status.FAILED when nothing could be read). */
    public static HourlyForecast fromStatus(int status)
    {
        // Every other field keeps its default, so temperature and all the other values are null on
        // the returned instance.
        return builder().status(status).build();
    }

    /**
     * Package-private, so code outside the Core package must go through builder(). The builder's
     * fields are read once here, so later setter calls on the same builder do not change this
     * instance.
     */
    HourlyForecast(Builder builder)
    {
        daylight = builder.daylight;
        validBegin = builder.validBegin;
        cloudCoverValue = builder.cloudCoverValue;
        cloudCoverText = builder.cloudCoverText;
        relativeHumidity = builder.relativeHumidity;
        temperature = builder.temperature;
        dewPoint = builder.dewPoint;
        heatIndex = builder.heatIndex;
        windChill = builder.windChill;
        weatherCodeValue = builder.weatherCodeValue;
        weatherCodeText = builder.weatherCodeText;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        windGust = builder.windGust;
        precipitationProbability = builder.precipitationProbability;
        pressure = builder.pressure;
        status = builder.status;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Mutable accumulator with no synchronization. Each setter returns the same builder so calls
     * chain, and a repeated call to one setter keeps only the last value.
     */
    public static final class Builder
    {
        boolean daylight;
        Date validBegin;
        DataValue cloudCoverValue;
        String cloudCoverText;
        DataValue relativeHumidity;
        DataValue temperature;
        DataValue dewPoint;
        DataValue heatIndex;
        DataValue windChill;
        String weatherCodeValue;
        String weatherCodeText;
        DataValue windSpeed;
        DataValue windDirection;
        DataValue windGust;
        DataValue precipitationProbability;
        DataValue pressure;
        int status;

        public Builder daylight(boolean daylight)
        {
            this.daylight = daylight;
            return this;
        }

        public Builder validBegin(Date validBegin)
        {
            this.validBegin = validBegin;
            return this;
        }

        public Builder cloudCoverValue(DataValue cloudCoverValue)
        {
            this.cloudCoverValue = cloudCoverValue;
            return this;
        }

        public Builder cloudCoverText(String cloudCoverText)
        {
            this.cloudCoverText = cloudCoverText;
            return this;
        }

        public Builder relativeHumidity(DataValue relativeHumidity)
        {
            this.relativeHumidity = relativeHumidity;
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

        public Builder weatherCodeValue(String weatherCodeValue)
        {
            this.weatherCodeValue = weatherCodeValue;
            return this;
        }

        public Builder weatherCodeText(String weatherCodeText)
        {
            this.weatherCodeText = weatherCodeText;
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

        public Builder precipitationProbability(DataValue precipitationProbability)
        {
            this.precipitationProbability = precipitationProbability;
            return this;
        }

        public Builder pressure(DataValue pressure)
        {
            this.pressure = pressure;
            return this;
        }

        public Builder status(int status)
        {
            this.status = status;
            return this;
        }

        /**
         * May be called more than once; each call yields a new instance with the builder's current
         * values, sharing the same Date and DataValue references.
         */
        public HourlyForecast build()
        {
            return new HourlyForecast(this);
        }
    }
}
