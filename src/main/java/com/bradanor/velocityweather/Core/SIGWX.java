/*
 * Holds a significant weather chart set as a tree of immutable objects. A SIGWX has a list of
 * flight levels, and each FlightLevel has two lists of Forecast images, one in colour and one
 * monochrome. Each type is made through its own nested Builder with chained setters and build(),
 * which copies the builder's fields into final fields. Forecasts are built first and handed up as
 * lists, then the levels, then the chart.
 */
package com.bradanor.velocityweather.Core;

import java.net.URL;
import java.util.Date;
import java.util.List;

/** A significant weather chart, by flight level. */
public final class SIGWX
{
    public final String icaoCode;
    public final String name;
    public final String abbreviatedName;
    public final List<FlightLevel> flightLevels;

    /**
     * Package-private, so code outside this package must go through builder(). The list reference
     * is taken as is, so the chart shares flightLevels with the builder and with whoever made the
     * list.
     */
    SIGWX(Builder builder)
    {
        icaoCode = builder.icaoCode;
        name = builder.name;
        abbreviatedName = builder.abbreviatedName;
        flightLevels = builder.flightLevels;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class FlightLevel
    {
        public final String name;
        /**
         * Plain ints copied from the builder, so a level built without min(...) or max(...) has 0
         * there. Nothing checks that min is below max.
         */
        public final int min;
        public final int max;
        /**
         * Either list is null if its setter was never called, so a reader may find a level with
         * only one kind of image.
         */
        public final List<Forecast> colorForecasts;
        public final List<Forecast> monochromeForecasts;

        FlightLevel(Builder builder)
        {
            name = builder.name;
            min = builder.min;
            max = builder.max;
            colorForecasts = builder.colorForecasts;
            monochromeForecasts = builder.monochromeForecasts;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Forecast
        {
            public final Date issueTime;
            public final Date validTime;
            /**
             * The two Date objects are stored as passed, and Date is mutable. imageUrl is already
             * a parsed java.net.URL.
             */
            public final URL imageUrl;

            Forecast(Builder builder)
            {
                issueTime = builder.issueTime;
                validTime = builder.validTime;
                imageUrl = builder.imageUrl;
            }

            public static Builder builder()
            {
                return new Builder();
            }

            public static final class Builder
            {
                Date issueTime;
                Date validTime;
                URL imageUrl;

                public Builder issueTime(Date issueTime)
                {
                    this.issueTime = issueTime;
                    return this;
                }

                public Builder validTime(Date validTime)
                {
                    this.validTime = validTime;
                    return this;
                }

                public Builder imageUrl(URL imageUrl)
                {
                    this.imageUrl = imageUrl;
                    return this;
                }

                /**
                 * Each build() makes a new Forecast from the builder's current fields, so one
                 * builder can be changed and built again for the next forecast.
                 */
                public Forecast build()
                {
                    return new Forecast(this);
                }
            }
        }

        public static final class Builder
        {
            String name;
            int min;
            int max;
            List<Forecast> colorForecasts;
            List<Forecast> monochromeForecasts;

            public Builder name(String name)
            {
                this.name = name;
                return this;
            }

            public Builder min(int min)
            {
                this.min = min;
                return this;
            }

            public Builder max(int max)
            {
                this.max = max;
                return this;
            }

            public Builder colorForecasts(List<Forecast> colorForecasts)
            {
                this.colorForecasts = colorForecasts;
                return this;
            }

            public Builder monochromeForecasts(List<Forecast> monochromeForecasts)
            {
                this.monochromeForecasts = monochromeForecasts;
                return this;
            }

            public FlightLevel build()
            {
                return new FlightLevel(this);
            }
        }
    }

    public static final class Builder
    {
        String icaoCode;
        String name;
        String abbreviatedName;
        List<FlightLevel> flightLevels;

        public Builder icaoCode(String icaoCode)
        {
            this.icaoCode = icaoCode;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder abbreviatedName(String abbreviatedName)
        {
            this.abbreviatedName = abbreviatedName;
            return this;
        }

        public Builder flightLevels(List<FlightLevel> flightLevels)
        {
            this.flightLevels = flightLevels;
            return this;
        }

        /**
         * Call this after flightLevels(...) has the finished FlightLevel list; a later change to
         * that list shows in the built chart.
         */
        public SIGWX build()
        {
            return new SIGWX(this);
        }
    }
}
