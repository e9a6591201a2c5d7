/*
 * Holds one zone's forecasts as an id plus a list of Forecast entries. Each Forecast is built
 * through its own Builder and the list is then passed to the outer Builder. Both build() methods
 * hand their builder to a package-private constructor that copies the fields into finals, and the
 * forecast list is kept by reference.
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;
import java.util.List;

/** Winds and temperatures aloft of a station, by altitude. */
public final class WindsAndTemperaturesAloft
{
    public final String zoneId;
    public final List<Forecast> forecasts;

    WindsAndTemperaturesAloft(Builder builder)
    {
        zoneId = builder.zoneId;
        forecasts = builder.forecasts;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Forecast
    {
        public final String issueTime;
        public final String rawText;
        /**
         * The validity window as Dates. Nothing here checks that either date is set or that
         * validBegin comes before validEnd.
         */
        public final Date validBegin;
        public final Date validEnd;

        Forecast(Builder builder)
        {
            issueTime = builder.issueTime;
            rawText = builder.rawText;
            validBegin = builder.validBegin;
            validEnd = builder.validEnd;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            String issueTime;
            String rawText;
            Date validBegin;
            Date validEnd;

            public Builder issueTime(String issueTime)
            {
                this.issueTime = issueTime;
                return this;
            }

            public Builder rawText(String rawText)
            {
                this.rawText = rawText;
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

            public Forecast build()
            {
                return new Forecast(this);
            }
        }
    }

    public static final class Builder
    {
        /**
         * Both fields start null, and build() accepts them that way, so a built object may have a
         * null zone id or a null forecast list.
         */
        String zoneId;
        List<Forecast> forecasts;

        public Builder zoneId(String zoneId)
        {
            this.zoneId = zoneId;
            return this;
        }

        public Builder forecasts(List<Forecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, and every such object
         * shares the same forecast list.
         */
        public WindsAndTemperaturesAloft build()
        {
            return new WindsAndTemperaturesAloft(this);
        }
    }
}
