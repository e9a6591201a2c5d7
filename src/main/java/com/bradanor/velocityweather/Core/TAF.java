/*
 * Holds a terminal aerodrome forecast as a tree of immutable objects. A TAF for one station
 * carries raw text, its validity and issue times as strings, and a list of Forecast periods. Each
 * Forecast carries wind, visibility, temperature and weather values plus lists of sky, icing and
 * turbulence conditions. Every type is built from the bottom up through its own nested Builder:
 * conditions first, then the Forecast that takes their lists, then the TAF that takes the forecast
 * list. The TAF starts from builder(LatLng, String), which fixes position and station id; every
 * other value is an optional chained setter.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A terminal aerodrome forecast of a station. */
public final class TAF
{
    /**
     * coordinate and stationId can be set only through builder(...); the other top-level fields
     * are null when their setters are skipped.
     */
    public final LatLng coordinate;
    public final String stationId;
    public final DataValue elevation;
    public final String rawText;
    public final String remarks;
    /**
     * Validity, bulletin and issue times are kept as raw Strings, and nothing here parses them, so
     * comparing or sorting by time needs parsing by the reader.
     */
    public final String validBegin;
    public final String validEnd;
    public final String bulletinTime;
    public final String issueTime;
    /**
     * The list passed to forecasts(...) is held directly, so changes to it after build appear
     * here. It is null if forecasts(...) was never called.
     */
    public final List<Forecast> forecasts;

    /**
     * Package-private; outside the package a TAF is created only through builder(...) and build().
     */
    TAF(Builder builder)
    {
        coordinate = builder.coordinate;
        stationId = builder.stationId;
        elevation = builder.elevation;
        rawText = builder.rawText;
        remarks = builder.remarks;
        validBegin = builder.validBegin;
        validEnd = builder.validEnd;
        bulletinTime = builder.bulletinTime;
        issueTime = builder.issueTime;
        forecasts = builder.forecasts;
    }

    /**
     * Both arguments go straight into the builder, which has no setters for them; nulls are
     * accepted and stored.
     */
    public static Builder builder(LatLng coordinate, String stationId)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        builder.stationId = stationId;
        return builder;
    }

    /**
     * One forecast period of the TAF, with its own validBegin and validEnd strings, separate from
     * those of the whole TAF.
     */
    public static final class Forecast
    {
        /**
         * Stored as given; it is not derived from or checked against the other fields.
         */
        public final String undecodedRawText;
        /**
         * An int that is 0 when unset, while changeIndicatorTime and changeIndicatorProbability
         * stay null when their setters are skipped.
         */
        public final int changeIndicatorValue;
        public final String changeIndicatorTime;
        public final DataValue changeIndicatorProbability;
        public final DataValue windSpeed;
        public final DataValue windDirection;
        /**
         * windGust is a bare float, unlike windSpeed and windDirection, which are DataValues. A
         * forecast built without windGust(...) reports 0, the same value as an explicit 0.
         */
        public final float windGust;
        /**
         * The three windShear fields are independent DataValues. Nothing keeps them set together,
         * so any of them can be null while the others are present.
         */
        public final DataValue windShear;
        public final DataValue windShearHeight;
        public final DataValue windShearDirection;
        public final DataValue visibility;
        /**
         * An int code chosen by the builder's caller, and 0 when unset.
         */
        public final int flightCategory;
        public final DataValue altimeter;
        public final String validBegin;
        public final String validEnd;
        /**
         * temperatureTime is a String like the validity times. The three temperatures are separate
         * DataValues, and nothing checks that the minimum does not exceed the maximum.
         */
        public final String temperatureTime;
        public final DataValue temperatureSurface;
        public final DataValue temperatureMax;
        public final DataValue temperatureMin;
        /**
         * Each condition list is null when its setter is skipped, or empty if an empty list was
         * passed, so a reader has to handle both.
         */
        public final List<SkyCondition> skyConditions;
        public final String weatherDecoded;
        /**
         * weatherDecoded and weatherEncoded are two independent Strings; either can be set without
         * the other.
         */
        public final String weatherEncoded;
        public final List<IcingCondition> icingConditions;
        public final List<TurbulenceCondition> turbulenceConditions;

        /**
         * Copies all twenty-four builder fields; the lists and DataValues are shared references,
         * not copies.
         */
        Forecast(Builder builder)
        {
            undecodedRawText = builder.undecodedRawText;
            changeIndicatorValue = builder.changeIndicatorValue;
            changeIndicatorTime = builder.changeIndicatorTime;
            changeIndicatorProbability = builder.changeIndicatorProbability;
            windSpeed = builder.windSpeed;
            windDirection = builder.windDirection;
            windGust = builder.windGust;
            windShear = builder.windShear;
            windShearHeight = builder.windShearHeight;
            windShearDirection = builder.windShearDirection;
            visibility = builder.visibility;
            flightCategory = builder.flightCategory;
            altimeter = builder.altimeter;
            validBegin = builder.validBegin;
            validEnd = builder.validEnd;
            temperatureTime = builder.temperatureTime;
            temperatureSurface = builder.temperatureSurface;
            temperatureMax = builder.temperatureMax;
            temperatureMin = builder.temperatureMin;
            skyConditions = builder.skyConditions;
            weatherDecoded = builder.weatherDecoded;
            weatherEncoded = builder.weatherEncoded;
            icingConditions = builder.icingConditions;
            turbulenceConditions = builder.turbulenceConditions;
        }

        /**
         * Starts an empty builder, with all object fields null and all numeric ones 0, so only the
         * values the source supplies need setting before build().
         */
        public static Builder builder()
        {
            return new Builder();
        }

        /**
         * An icing layer, with an int intensity and the DataValue altitudes that bound it. Unlike
         * TurbulenceCondition, its intensity is a number rather than strings.
         */
        public static final class IcingCondition
        {
            public final int intensity;
            /**
             * altitudeMin and altitudeMax are stored as given, with no check that min lies below
             * max or that both are present.
             */
            public final DataValue altitudeMin;
            public final DataValue altitudeMax;

            IcingCondition(Builder builder)
            {
                intensity = builder.intensity;
                altitudeMin = builder.altitudeMin;
                altitudeMax = builder.altitudeMax;
            }

            public static Builder builder()
            {
                return new Builder();
            }

            public static final class Builder
            {
                int intensity;
                DataValue altitudeMin;
                DataValue altitudeMax;

                public Builder intensity(int intensity)
                {
                    this.intensity = intensity;
                    return this;
                }

                public Builder altitudeMin(DataValue altitudeMin)
                {
                    this.altitudeMin = altitudeMin;
                    return this;
                }

                public Builder altitudeMax(DataValue altitudeMax)
                {
                    this.altitudeMax = altitudeMax;
                    return this;
                }

                /**
                 * Returns a new IcingCondition on each call from the builder's three fields.
                 */
                public IcingCondition build()
                {
                    return new IcingCondition(this);
                }
            }
        }

        /**
         * One cloud layer. skyCover and cloudType are int codes that are 0 when their setters are
         * skipped, and base is null when no base was given.
         */
        public static final class SkyCondition
        {
            public final int skyCover;
            public final int cloudType;
            public final DataValue base;

            SkyCondition(Builder builder)
            {
                skyCover = builder.skyCover;
                cloudType = builder.cloudType;
                base = builder.base;
            }

            public static Builder builder()
            {
                return new Builder();
            }

            public static final class Builder
            {
                int skyCover;
                int cloudType;
                DataValue base;

                public Builder skyCover(int skyCover)
                {
                    this.skyCover = skyCover;
                    return this;
                }

                public Builder cloudType(int cloudType)
                {
                    this.cloudType = cloudType;
                    return this;
                }

                public Builder base(DataValue base)
                {
                    this.base = base;
                    return this;
                }

                public SkyCondition build()
                {
                    return new SkyCondition(this);
                }
            }
        }

        /**
         * A turbulence layer whose intensity is kept twice, as decoded and encoded Strings, with
         * the same kind of DataValue altitude bounds as an icing layer.
         */
        public static final class TurbulenceCondition
        {
            public final String intensityDecoded;
            public final String intensityEncoded;
            public final DataValue altitudeMin;
            public final DataValue altitudeMax;

            TurbulenceCondition(Builder builder)
            {
                intensityDecoded = builder.intensityDecoded;
                intensityEncoded = builder.intensityEncoded;
                altitudeMin = builder.altitudeMin;
                altitudeMax = builder.altitudeMax;
            }

            public static Builder builder()
            {
                return new Builder();
            }

            public static final class Builder
            {
                String intensityDecoded;
                String intensityEncoded;
                DataValue altitudeMin;
                DataValue altitudeMax;

                public Builder intensityDecoded(String intensityDecoded)
                {
                    this.intensityDecoded = intensityDecoded;
                    return this;
                }

                public Builder intensityEncoded(String intensityEncoded)
                {
                    this.intensityEncoded = intensityEncoded;
                    return this;
                }

                public Builder altitudeMin(DataValue altitudeMin)
                {
                    this.altitudeMin = altitudeMin;
                    return this;
                }

                public Builder altitudeMax(DataValue altitudeMax)
                {
                    this.altitudeMax = altitudeMax;
                    return this;
                }

                /**
                 * Builds a new layer on each call. The builder can be reused for the next layer by
                 * overwriting its four fields, or stale altitudes carry over.
                 */
                public TurbulenceCondition build()
                {
                    return new TurbulenceCondition(this);
                }
            }
        }

        /**
         * The three list setters store the list references as given, and nothing is copied, so
         * adding to a list after calling its setter still shows in the built Forecast.
         */
        public static final class Builder
        {
            String undecodedRawText;
            int changeIndicatorValue;
            String changeIndicatorTime;
            DataValue changeIndicatorProbability;
            DataValue windSpeed;
            DataValue windDirection;
            float windGust;
            DataValue windShear;
            DataValue windShearHeight;
            DataValue windShearDirection;
            DataValue visibility;
            int flightCategory;
            DataValue altimeter;
            String validBegin;
            String validEnd;
            String temperatureTime;
            DataValue temperatureSurface;
            DataValue temperatureMax;
            DataValue temperatureMin;
            List<SkyCondition> skyConditions;
            String weatherDecoded;
            String weatherEncoded;
            List<IcingCondition> icingConditions;
            List<TurbulenceCondition> turbulenceConditions;

            public Builder undecodedRawText(String undecodedRawText)
            {
                this.undecodedRawText = undecodedRawText;
                return this;
            }

            public Builder changeIndicatorValue(int changeIndicatorValue)
            {
                this.changeIndicatorValue = changeIndicatorValue;
                return this;
            }

            public Builder changeIndicatorTime(String changeIndicatorTime)
            {
                this.changeIndicatorTime = changeIndicatorTime;
                return this;
            }

            public Builder changeIndicatorProbability(DataValue changeIndicatorProbability)
            {
                this.changeIndicatorProbability = changeIndicatorProbability;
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

            /**
             * Takes a primitive float, so the only way to leave a gust out is to leave it at 0.
             */
            public Builder windGust(float windGust)
            {
                this.windGust = windGust;
                return this;
            }

            public Builder windShear(DataValue windShear)
            {
                this.windShear = windShear;
                return this;
            }

            public Builder windShearHeight(DataValue windShearHeight)
            {
                this.windShearHeight = windShearHeight;
                return this;
            }

            public Builder windShearDirection(DataValue windShearDirection)
            {
                this.windShearDirection = windShearDirection;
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

            public Builder altimeter(DataValue altimeter)
            {
                this.altimeter = altimeter;
                return this;
            }

            public Builder validBegin(String validBegin)
            {
                this.validBegin = validBegin;
                return this;
            }

            public Builder validEnd(String validEnd)
            {
                this.validEnd = validEnd;
                return this;
            }

            public Builder temperatureTime(String temperatureTime)
            {
                this.temperatureTime = temperatureTime;
                return this;
            }

            public Builder temperatureSurface(DataValue temperatureSurface)
            {
                this.temperatureSurface = temperatureSurface;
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

            public Builder skyConditions(List<SkyCondition> skyConditions)
            {
                this.skyConditions = skyConditions;
                return this;
            }

            public Builder weatherDecoded(String weatherDecoded)
            {
                this.weatherDecoded = weatherDecoded;
                return this;
            }

            public Builder weatherEncoded(String weatherEncoded)
            {
                this.weatherEncoded = weatherEncoded;
                return this;
            }

            public Builder icingConditions(List<IcingCondition> icingConditions)
            {
                this.icingConditions = icingConditions;
                return this;
            }

            public Builder turbulenceConditions(List<TurbulenceCondition> turbulenceConditions)
            {
                this.turbulenceConditions = turbulenceConditions;
                return this;
            }

            /**
             * Returns a new Forecast on each call, so several periods can come from one builder
             * only if every field that differs is overwritten in between.
             */
            public Forecast build()
            {
                return new Forecast(this);
            }
        }
    }

    /**
     * TAF.builder(...) fills coordinate and stationId before any setter runs; the rest default to
     * null.
     */
    public static final class Builder
    {
        LatLng coordinate;
        String stationId;
        DataValue elevation;
        String rawText;
        String remarks;
        String validBegin;
        String validEnd;
        String bulletinTime;
        String issueTime;
        List<Forecast> forecasts;

        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
            return this;
        }

        public Builder rawText(String rawText)
        {
            this.rawText = rawText;
            return this;
        }

        public Builder remarks(String remarks)
        {
            this.remarks = remarks;
            return this;
        }

        public Builder validBegin(String validBegin)
        {
            this.validBegin = validBegin;
            return this;
        }

        public Builder validEnd(String validEnd)
        {
            this.validEnd = validEnd;
            return this;
        }

        public Builder bulletinTime(String bulletinTime)
        {
            this.bulletinTime = bulletinTime;
            return this;
        }

        public Builder issueTime(String issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        /**
         * Pass the list of Forecast objects already built; the TAF keeps this same list object.
         */
        public Builder forecasts(List<Forecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        /**
         * Makes a new TAF from the builder's current state, with no check that forecasts or
         * rawText were set.
         */
        public TAF build()
        {
            return new TAF(this);
        }
    }
}
