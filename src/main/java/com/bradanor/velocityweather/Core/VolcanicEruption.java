/*
 * Models one eruption advisory: the volcano's identity and position, the advisory text fields, and
 * two lists of polygons. Observation entries carry an issue time and Forecast entries carry a
 * valid time. The outer class and both nested classes are each filled through their own Builder of
 * chained setters, then built by passing the builder to a package-private constructor that copies
 * the fields into finals. Nested objects are built first and handed to the outer builder as lists,
 * which are kept by reference rather than copied.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/** A volcanic eruption with its ash observations and forecasts. */
public final class VolcanicEruption
{
    public final String advisoryNumber;
    public final String advisorySource;
    public final String advisoryAviationColorCode;
    public final String advisoryRemarks;
    public final String advisoryNext;
    public final String advisoryEruptionRawText;
    /**
     * A Date, unlike the observation and forecast times, which stay strings.
     */
    public final Date advisoryEruptionTime;
    public final String volcanoName;
    /**
     * Stays 0 when volcanoNumber() is never called, so a 0 here cannot tell an unset number from a
     * real zero.
     */
    public final int volcanoNumber;
    public final String volcanoArea;
    /**
     * Null when not set. Nothing here checks the coordinate or the summit elevation.
     */
    public final LatLng volcanoCoordinate;
    public final DataValue volcanoSummitElevation;
    /**
     * The same list object the builder received, so later changes to it show through here. It is
     * null, not empty, when never set.
     */
    public final List<Observation> observations;
    public final List<Forecast> forecasts;

    /**
     * Reads the builder once, so setter calls made after build() do not alter this object.
     */
    VolcanicEruption(Builder builder)
    {
        advisoryNumber = builder.advisoryNumber;
        advisorySource = builder.advisorySource;
        advisoryAviationColorCode = builder.advisoryAviationColorCode;
        advisoryRemarks = builder.advisoryRemarks;
        advisoryNext = builder.advisoryNext;
        advisoryEruptionRawText = builder.advisoryEruptionRawText;
        advisoryEruptionTime = builder.advisoryEruptionTime;
        volcanoName = builder.volcanoName;
        volcanoNumber = builder.volcanoNumber;
        volcanoArea = builder.volcanoArea;
        volcanoCoordinate = builder.volcanoCoordinate;
        volcanoSummitElevation = builder.volcanoSummitElevation;
        observations = builder.observations;
        forecasts = builder.forecasts;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * One predicted area. Its polygon is the coordinate list exactly as given, with no check that
     * it closes or that it has any points.
     */
    public static final class Forecast
    {
        public final String rawText;
        /**
         * Kept as the text supplied rather than parsed, so a caller that orders forecasts by time
         * has to parse it first.
         */
        public final String validTime;
        public final List<LatLng> polygon;

        Forecast(Builder builder)
        {
            rawText = builder.rawText;
            validTime = builder.validTime;
            polygon = builder.polygon;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            String rawText;
            String validTime;
            List<LatLng> polygon;

            public Builder rawText(String rawText)
            {
                this.rawText = rawText;
                return this;
            }

            public Builder validTime(String validTime)
            {
                this.validTime = validTime;
                return this;
            }

            public Builder polygon(List<LatLng> polygon)
            {
                this.polygon = polygon;
                return this;
            }

            public Forecast build()
            {
                return new Forecast(this);
            }
        }
    }

    /**
     * Same shape as Forecast but carries issueTime in place of validTime. Keeping them as separate
     * types stops the two lists from being mixed at compile time.
     */
    public static final class Observation
    {
        public final String rawText;
        public final String issueTime;
        public final List<LatLng> polygon;

        Observation(Builder builder)
        {
            rawText = builder.rawText;
            issueTime = builder.issueTime;
            polygon = builder.polygon;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            String rawText;
            String issueTime;
            List<LatLng> polygon;

            public Builder rawText(String rawText)
            {
                this.rawText = rawText;
                return this;
            }

            public Builder issueTime(String issueTime)
            {
                this.issueTime = issueTime;
                return this;
            }

            public Builder polygon(List<LatLng> polygon)
            {
                this.polygon = polygon;
                return this;
            }

            public Observation build()
            {
                return new Observation(this);
            }
        }
    }

    /**
     * Has no required fields. build() on a fresh builder yields an eruption whose fields are all
     * null or 0.
     */
    public static final class Builder
    {
        String advisoryNumber;
        String advisorySource;
        String advisoryAviationColorCode;
        String advisoryRemarks;
        String advisoryNext;
        String advisoryEruptionRawText;
        Date advisoryEruptionTime;
        String volcanoName;
        int volcanoNumber;
        String volcanoArea;
        LatLng volcanoCoordinate;
        DataValue volcanoSummitElevation;
        List<Observation> observations;
        List<Forecast> forecasts;

        public Builder advisoryNumber(String advisoryNumber)
        {
            this.advisoryNumber = advisoryNumber;
            return this;
        }

        public Builder advisorySource(String advisorySource)
        {
            this.advisorySource = advisorySource;
            return this;
        }

        public Builder advisoryAviationColorCode(String advisoryAviationColorCode)
        {
            this.advisoryAviationColorCode = advisoryAviationColorCode;
            return this;
        }

        public Builder advisoryRemarks(String advisoryRemarks)
        {
            this.advisoryRemarks = advisoryRemarks;
            return this;
        }

        public Builder advisoryNext(String advisoryNext)
        {
            this.advisoryNext = advisoryNext;
            return this;
        }

        public Builder advisoryEruptionRawText(String advisoryEruptionRawText)
        {
            this.advisoryEruptionRawText = advisoryEruptionRawText;
            return this;
        }

        public Builder advisoryEruptionTime(Date advisoryEruptionTime)
        {
            this.advisoryEruptionTime = advisoryEruptionTime;
            return this;
        }

        public Builder volcanoName(String volcanoName)
        {
            this.volcanoName = volcanoName;
            return this;
        }

        public Builder volcanoNumber(int volcanoNumber)
        {
            this.volcanoNumber = volcanoNumber;
            return this;
        }

        public Builder volcanoArea(String volcanoArea)
        {
            this.volcanoArea = volcanoArea;
            return this;
        }

        public Builder volcanoCoordinate(LatLng volcanoCoordinate)
        {
            this.volcanoCoordinate = volcanoCoordinate;
            return this;
        }

        public Builder volcanoSummitElevation(DataValue volcanoSummitElevation)
        {
            this.volcanoSummitElevation = volcanoSummitElevation;
            return this;
        }

        public Builder observations(List<Observation> observations)
        {
            this.observations = observations;
            return this;
        }

        public Builder forecasts(List<Forecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        /**
         * Each call makes a new eruption from the builder's current values, and both lists end up
         * shared between those results.
         */
        public VolcanicEruption build()
        {
            return new VolcanicEruption(this);
        }
    }
}
