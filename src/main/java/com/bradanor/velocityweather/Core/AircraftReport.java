/*
 * Holds one pilot report as an immutable record, with nested immutable records for its turbulence,
 * icing and sky layers. Each type comes with its own Builder. A static builder method fixes the
 * required values, chained setters add the rest, and build copies everything into final fields.
 * Lists of layers are kept by reference, and fields never set stay null for objects and 0 for
 * ints.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A pilot report (PIREP) at a coordinate, with its sky, icing and turbulence conditions. */
public final class AircraftReport
{
    /**
     * The coordinate and station id come only from builder(coordinate, stationId); nothing checks
     * them for null.
     */
    public final LatLng coordinate;
    public final String stationId;
    public final int reportType;
    /**
     * Each layer list is null, not empty, when never set, and is the caller's own list rather than
     * a copy.
     */
    public final List<TurbulenceCondition> turbulenceConditions;
    public final List<IcingCondition> icingConditions;
    public final List<SkyCondition> skyConditions;
    public final DataValue elevation;
    public final String weatherEncoded;
    /**
     * The encoded and decoded weather are both kept as given; no conversion between them happens
     * here.
     */
    public final String weatherDecoded;
    public final String rawText;
    public final DataValue temperature;
    public final DataValue windSpeed;
    public final DataValue windDirection;
    public final DataValue windVerticalGust;
    /**
     * An int, so an unset flight level reads as 0, the same as a reported 0.
     */
    public final int flightLevel;

    /**
     * Package-private; it copies all fifteen fields from the builder.
     */
    AircraftReport(Builder builder)
    {
        coordinate = builder.coordinate;
        stationId = builder.stationId;
        reportType = builder.reportType;
        turbulenceConditions = builder.turbulenceConditions;
        icingConditions = builder.icingConditions;
        skyConditions = builder.skyConditions;
        elevation = builder.elevation;
        weatherEncoded = builder.weatherEncoded;
        weatherDecoded = builder.weatherDecoded;
        rawText = builder.rawText;
        temperature = builder.temperature;
        windSpeed = builder.windSpeed;
        windDirection = builder.windDirection;
        windVerticalGust = builder.windVerticalGust;
        flightLevel = builder.flightLevel;
    }

    /**
     * The only two values that have no setter afterwards.
     */
    public static Builder builder(LatLng coordinate, String stationId)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        builder.stationId = stationId;
        return builder;
    }

    /**
     * One icing layer: a type code, base and top heights, and an intensity code.
     */
    public static final class IcingCondition
    {
        public final int type;
        public final DataValue base;
        public final DataValue top;
        public final int intensity;

        /**
         * Reached only through IcingCondition.Builder.build.
         */
        IcingCondition(Builder builder)
        {
            type = builder.type;
            base = builder.base;
            top = builder.top;
            intensity = builder.intensity;
        }

        /**
         * The type is fixed here and cannot be changed on the builder.
         */
        public static Builder builder(int type)
        {
            Builder builder = new Builder();
            builder.type = type;
            return builder;
        }

        public static final class Builder
        {
            int type;
            DataValue base;
            DataValue top;
            int intensity;

            public Builder base(DataValue base)
            {
                this.base = base;
                return this;
            }

            public Builder top(DataValue top)
            {
                this.top = top;
                return this;
            }

            /**
             * An int code; unset means 0.
             */
            public Builder intensity(int intensity)
            {
                this.intensity = intensity;
                return this;
            }

            /**
             * Each call makes a new layer from the builder's current values.
             */
            public IcingCondition build()
            {
                return new IcingCondition(this);
            }
        }
    }

    /**
     * One turbulence layer, like an icing layer but with a frequency code as well as an intensity
     * code.
     */
    public static final class TurbulenceCondition
    {
        public final int type;
        public final DataValue base;
        public final DataValue top;
        public final int frequency;
        public final int intensity;

        /**
         * Reached only through TurbulenceCondition.Builder.build.
         */
        TurbulenceCondition(Builder builder)
        {
            type = builder.type;
            base = builder.base;
            top = builder.top;
            frequency = builder.frequency;
            intensity = builder.intensity;
        }

        /**
         * The type is fixed here and has no setter.
         */
        public static Builder builder(int type)
        {
            Builder builder = new Builder();
            builder.type = type;
            return builder;
        }

        public static final class Builder
        {
            int type;
            DataValue base;
            DataValue top;
            int frequency;
            int intensity;

            public Builder base(DataValue base)
            {
                this.base = base;
                return this;
            }

            public Builder top(DataValue top)
            {
                this.top = top;
                return this;
            }

            /**
             * An int code; unset means 0, the same as a code of 0.
             */
            public Builder frequency(int frequency)
            {
                this.frequency = frequency;
                return this;
            }

            public Builder intensity(int intensity)
            {
                this.intensity = intensity;
                return this;
            }

            /**
             * Each call makes a new layer from the builder's current values.
             */
            public TurbulenceCondition build()
            {
                return new TurbulenceCondition(this);
            }
        }
    }

    /**
     * One sky layer: a cover code with optional base and top.
     */
    public static final class SkyCondition
    {
        public final int cover;
        public final DataValue base;
        public final DataValue top;

        /**
         * Reached only through SkyCondition.Builder.build.
         */
        SkyCondition(Builder builder)
        {
            cover = builder.cover;
            base = builder.base;
            top = builder.top;
        }

        /**
         * The cover code is fixed here and has no setter.
         */
        public static Builder builder(int cover)
        {
            Builder builder = new Builder();
            builder.cover = cover;
            return builder;
        }

        public static final class Builder
        {
            int cover;
            DataValue base;
            DataValue top;

            public Builder base(DataValue base)
            {
                this.base = base;
                return this;
            }

            public Builder top(DataValue top)
            {
                this.top = top;
                return this;
            }

            /**
             * Each call makes a new layer; base and top stay null when not set.
             */
            public SkyCondition build()
            {
                return new SkyCondition(this);
            }
        }
    }

    /**
     * Mutable and unchecked; setters return this builder for chaining, and setting a field twice
     * keeps the last value.
     */
    public static final class Builder
    {
        LatLng coordinate;
        String stationId;
        int reportType;
        List<TurbulenceCondition> turbulenceConditions;
        List<IcingCondition> icingConditions;
        List<SkyCondition> skyConditions;
        DataValue elevation;
        String weatherEncoded;
        String weatherDecoded;
        String rawText;
        DataValue temperature;
        DataValue windSpeed;
        DataValue windDirection;
        DataValue windVerticalGust;
        int flightLevel;

        public Builder reportType(int reportType)
        {
            this.reportType = reportType;
            return this;
        }

        /**
         * The list is stored by reference, so layers added to it later still appear in the built
         * report.
         */
        public Builder turbulenceConditions(List<TurbulenceCondition> turbulenceConditions)
        {
            this.turbulenceConditions = turbulenceConditions;
            return this;
        }

        public Builder icingConditions(List<IcingCondition> icingConditions)
        {
            this.icingConditions = icingConditions;
            return this;
        }

        public Builder skyConditions(List<SkyCondition> skyConditions)
        {
            this.skyConditions = skyConditions;
            return this;
        }

        /**
         * Any DataValue, including null, is accepted.
         */
        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
            return this;
        }

        public Builder weatherEncoded(String weatherEncoded)
        {
            this.weatherEncoded = weatherEncoded;
            return this;
        }

        public Builder weatherDecoded(String weatherDecoded)
        {
            this.weatherDecoded = weatherDecoded;
            return this;
        }

        public Builder rawText(String rawText)
        {
            this.rawText = rawText;
            return this;
        }

        public Builder temperature(DataValue temperature)
        {
            this.temperature = temperature;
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

        public Builder windVerticalGust(DataValue windVerticalGust)
        {
            this.windVerticalGust = windVerticalGust;
            return this;
        }

        /**
         * Stored as an int, so 0 is both the default and a valid value.
         */
        public Builder flightLevel(int flightLevel)
        {
            this.flightLevel = flightLevel;
            return this;
        }

        /**
         * Can be called more than once, and the resulting reports then share the same layer lists.
         */
        public AircraftReport build()
        {
            return new AircraftReport(this);
        }
    }
}
