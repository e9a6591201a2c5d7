/*
 * Gathers the current conditions reported for one station into one immutable object: the raw METAR
 * text, the readings as DataValue objects, the weather code and the flight category. It is built
 * by calling builder(), chaining setters that each store one value and return the same Builder,
 * and ending with build(). build() copies every builder field into the final fields here. The
 * station field links each Condition to the Station it was reported for. Nothing is validated, so
 * unset values stay null, false or 0.
 */
package com.bradanor.velocityweather.Core;

/** Current conditions of a station, as its METAR reports them. */
public final class Condition
{
    public final String cloudCoverText;
    public final DataValue cloudCover;
    /**
     * False both when the report says night and when daylight(...) was never called, since boolean
     * fields default to false.
     */
    public final boolean daylight;
    /**
     * Kept as the string it was given and not parsed into a date, unlike the Date fields of the
     * forecast types.
     */
    public final String issueTime;
    public final String rawMetar;
    public final DataValue pressure;
    public final DataValue cloudCeiling;
    public final DataValue relativeHumidity;
    public final DataValue temperature;
    public final DataValue dewPoint;
    public final DataValue heatIndex;
    public final DataValue windChill;
    public final DataValue visibility;
    /**
     * An int with no range check. 0 is also what an unset category reads as, so this value alone
     * cannot signal missing data.
     */
    public final int flightCategory;
    /**
     * The code value and its text are set by separate setters; nothing here keeps them in step
     * with each other.
     */
    public final String weatherCodeValue;
    public final String weatherCodeText;
    public final DataValue windSpeed;
    public final DataValue windDirection;
    public final DataValue windGust;
    /**
     * Held by reference, so the Condition and anything else that holds this Station share the same
     * object.
     */
    public final Station station;

    /**
     * Reads the builder fields once. The builder can be reused, and later setter calls only affect
     * Conditions built afterwards.
     */
    Condition(Builder builder)
    {
        cloudCoverText = builder.cloudCoverText;
        cloudCover = builder.cloudCover;
        daylight = builder.daylight;
        issueTime = builder.issueTime;
        rawMetar = builder.rawMetar;
        pressure = builder.pressure;
        cloudCeiling = builder.cloudCeiling;
        relativeHumidity = builder.relativeHumidity;
        temperature = builder.temperature;
        dewPoint = builder.dewPoint;
        heatIndex = builder.heatIndex;
        windChill = builder.windChill;
        visibility = builder.visibility;
        flightCategory = builder.flightCategory;
        weatherCodeValue = builder.weatherCodeValue;
        weatherCodeText = builder.weatherCodeText;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        windGust = builder.windGust;
        station = builder.station;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * A setter called more than once keeps only its last value, and the order of setter calls does
     * not matter before build().
     */
    public static final class Builder
    {
        String cloudCoverText;
        DataValue cloudCover;
        boolean daylight;
        String issueTime;
        String rawMetar;
        DataValue pressure;
        DataValue cloudCeiling;
        DataValue relativeHumidity;
        DataValue temperature;
        DataValue dewPoint;
        DataValue heatIndex;
        DataValue windChill;
        DataValue visibility;
        int flightCategory;
        String weatherCodeValue;
        String weatherCodeText;
        DataValue windSpeed;
        DataValue windDirection;
        DataValue windGust;
        Station station;

        public Builder cloudCoverText(String cloudCoverText)
        {
            this.cloudCoverText = cloudCoverText;
            return this;
        }

        public Builder cloudCover(DataValue cloudCover)
        {
            this.cloudCover = cloudCover;
            return this;
        }

        public Builder daylight(boolean daylight)
        {
            this.daylight = daylight;
            return this;
        }

        public Builder issueTime(String issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        public Builder rawMetar(String rawMetar)
        {
            this.rawMetar = rawMetar;
            return this;
        }

        public Builder pressure(DataValue pressure)
        {
            this.pressure = pressure;
            return this;
        }

        public Builder cloudCeiling(DataValue cloudCeiling)
        {
            this.cloudCeiling = cloudCeiling;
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

        public Builder visibility(DataValue visibility)
        {
            this.visibility = visibility;
            return this;
        }

        public Builder flightCategory(int flightCategory)
        {
            this.flightCategory = flightCategory;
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

        public Builder station(Station station)
        {
            this.station = station;
            return this;
        }

        /**
         * Each call returns a new Condition, so building twice from one Builder gives two separate
         * objects holding the same references.
         */
        public Condition build()
        {
            return new Condition(this);
        }
    }
}
