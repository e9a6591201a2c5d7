/*
 * Models the forecast for one day as an immutable object with a description, a status, the day's
 * maximum and minimum temperatures, and two nested Forecast objects for the daytime and nighttime
 * periods. Both levels use the same pattern: builder() returns an empty Builder, chained setters
 * store one value each and return that Builder, and build() copies the values into final fields.
 * To assemble a day, callers build each Forecast first, pass them to the outer Builder, then call
 * its build(). fromStatus gives a shell that carries only a status, for answers with no data.
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;

/** The forecast of one day: its daytime and nighttime periods and temperature range. */
public final class DailyForecast
{
    public final String description;
    public final Forecast daytimeForecast;
    public final Forecast nighttimeForecast;
    public final DataValue temperatureMax;
    public final DataValue temperatureMin;
    /**
     * A plain int with no range check. When status(...) is never called it stays 0, so a
     * DailyForecast built without it reads as status 0.
     */
    public final int status;

    /** An empty answer that only carries its status (Status.FAILED when nothing could be read). */
    public static DailyForecast fromStatus(int status)
    {
        // Every field except status is left null here, so callers must check status before reading
        // the periods or temperatures. For example, fromStatus(s).daytimeForecast is null for any
        // s.
        return builder().status(status).build();
    }

    /**
     * Copies the builder values once at this point; later setter calls on the same Builder change
     * only later builds.
     */
    DailyForecast(Builder builder)
    {
        description = builder.description;
        daytimeForecast = builder.daytimeForecast;
        nighttimeForecast = builder.nighttimeForecast;
        temperatureMax = builder.temperatureMax;
        temperatureMin = builder.temperatureMin;
        status = builder.status;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * One half-day period of the forecast. The same class serves both daytimeForecast and
     * nighttimeForecast, and only the field it is stored in tells which of the two it is.
     */
    public static final class Forecast
    {
        public final String description;
        public final String text;
        /**
         * The two Dates are stored by reference and not compared, so nothing stops validEnd from
         * lying before validBegin.
         */
        public final Date validBegin;
        public final Date validEnd;
        /**
         * The cloud cover reading and its text form come from separate setters, and this class
         * does not keep them in step.
         */
        public final DataValue cloudCoverValue;
        public final String cloudCoverText;
        public final DataValue relativeHumidity;
        public final DataValue temperature;
        public final DataValue dewPoint;
        public final DataValue heatIndex;
        public final DataValue windChill;
        public final String weatherCodeValue;
        public final String weatherCodeText;
        public final DataValue windSpeed;
        public final DataValue windDirection;
        public final DataValue windGust;
        /**
         * Each precipitation amount and the precipitation probability is a separate DataValue that
         * stays null when its setter is skipped.
         */
        public final DataValue precipitationSnow;
        public final DataValue precipitationLiquid;
        public final DataValue precipitationProbability;
        /**
         * pressure, pressureMax and pressureMin are stored as given. No check enforces that the
         * minimum is not above the maximum or that pressure lies between them.
         */
        public final DataValue pressure;
        public final DataValue pressureMax;
        public final DataValue pressureMin;

        /**
         * Like the outer constructor, this is package-private, so outside the package a Forecast
         * can only be made through a Forecast.Builder.
         */
        Forecast(Builder builder)
        {
            description = builder.description;
            text = builder.text;
            validBegin = builder.validBegin;
            validEnd = builder.validEnd;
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
            precipitationSnow = builder.precipitationSnow;
            precipitationLiquid = builder.precipitationLiquid;
            precipitationProbability = builder.precipitationProbability;
            pressure = builder.pressure;
            pressureMax = builder.pressureMax;
            pressureMin = builder.pressureMin;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        /**
         * Named Builder like the outer one. Inside Forecast the plain name Builder means this
         * class, while elsewhere in DailyForecast it means the outer DailyForecast.Builder.
         */
        public static final class Builder
        {
            String description;
            String text;
            Date validBegin;
            Date validEnd;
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
            DataValue precipitationSnow;
            DataValue precipitationLiquid;
            DataValue precipitationProbability;
            DataValue pressure;
            DataValue pressureMax;
            DataValue pressureMin;

            public Builder description(String description)
            {
                this.description = description;
                return this;
            }

            public Builder text(String text)
            {
                this.text = text;
                return this;
            }

            public Builder validBegin(Date validBegin)
            {
                this.validBegin = validBegin;
                return this;
            }

            public Builder validEnd(Date validEnd)
            {
                this.validEnd = validEnd;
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

            public Builder precipitationSnow(DataValue precipitationSnow)
            {
                this.precipitationSnow = precipitationSnow;
                return this;
            }

            public Builder precipitationLiquid(DataValue precipitationLiquid)
            {
                this.precipitationLiquid = precipitationLiquid;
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

            public Builder pressureMax(DataValue pressureMax)
            {
                this.pressureMax = pressureMax;
                return this;
            }

            public Builder pressureMin(DataValue pressureMin)
            {
                this.pressureMin = pressureMin;
                return this;
            }

            /**
             * Builds a new Forecast on each call and checks no field, so an empty period with all
             * values null is possible.
             */
            public Forecast build()
            {
                return new Forecast(this);
            }
        }
    }

    public static final class Builder
    {
        String description;
        /**
         * Either period may be null when its setter is not called, as fromStatus shows.
         */
        Forecast daytimeForecast;
        Forecast nighttimeForecast;
        /**
         * temperatureMax and temperatureMin are set separately and not compared, so keeping them
         * in order is up to the caller.
         */
        DataValue temperatureMax;
        DataValue temperatureMin;
        int status;

        public Builder description(String description)
        {
            this.description = description;
            return this;
        }

        public Builder daytimeForecast(Forecast daytimeForecast)
        {
            this.daytimeForecast = daytimeForecast;
            return this;
        }

        public Builder nighttimeForecast(Forecast nighttimeForecast)
        {
            this.nighttimeForecast = nighttimeForecast;
            return this;
        }

        public Builder temperatureMax(DataValue temperatureMax)
        {
            this.temperatureMax = temperatureMax;
            return this;
        }

        public Builder temperatureMin(DataValue temperatureMin)
        {
            this.temperatureMin = temperatureMin;
            return this;
        }

        /**
         * Takes any int. fromStatus goes through this setter, and a status set twice keeps only
         * the last value.
         */
        public Builder status(int status)
        {
            this.status = status;
            return this;
        }

        /**
         * No validation: a DailyForecast built with no setter calls has null periods and
         * temperatures and status 0.
         */
        public DailyForecast build()
        {
            return new DailyForecast(this);
        }
    }
}
