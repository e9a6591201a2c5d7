/*
 * Holds one AIRMET or SIGMET as an immutable record built by the nested Builder. builder(type)
 * fixes the type, chained setters fill in any other fields, and build copies the builder's current
 * values into the final fields. Fields never set stay null for objects and 0 for ints. The int
 * codes for type, hazard and geometry are stored as given, with no range check here.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** An AIRMET or SIGMET: hazard, area, altitudes and validity. */
public final class AirSigMet
{
    public final int type;
    public final String rawText;
    /**
     * Validity times are kept as the strings given, without parsing.
     */
    public final String validBegin;
    public final String validEnd;
    public final String regionId;
    public final String regionName;
    public final String icaoId;
    /**
     * The minimum and maximum altitudes are stored as given; nothing checks that the minimum lies
     * below the maximum.
     */
    public final DataValue altitudeMin;
    public final DataValue altitudeMax;
    public final String hazardQualifier;
    /**
     * An unset hazard type or severity reads as 0, the same as a code of 0.
     */
    public final int hazardType;
    public final int hazardSeverity;
    public final DataValue movementDirection;
    public final DataValue movementSpeed;
    public final int geometryType;
    /**
     * The caller's list reference is stored without a copy, so later changes to that list show
     * through here, and it is null when never set.
     */
    public final List<LatLng> coordinates;

    /**
     * Package-private, so outside code gets instances only through Builder.build; it copies all
     * sixteen fields from the builder.
     */
    AirSigMet(Builder builder)
    {
        type = builder.type;
        rawText = builder.rawText;
        validBegin = builder.validBegin;
        validEnd = builder.validEnd;
        regionId = builder.regionId;
        regionName = builder.regionName;
        icaoId = builder.icaoId;
        altitudeMin = builder.altitudeMin;
        altitudeMax = builder.altitudeMax;
        hazardQualifier = builder.hazardQualifier;
        hazardType = builder.hazardType;
        hazardSeverity = builder.hazardSeverity;
        movementDirection = builder.movementDirection;
        movementSpeed = builder.movementSpeed;
        geometryType = builder.geometryType;
        coordinates = builder.coordinates;
    }

    /**
     * The type can be set only here, since the builder has no setter for it.
     */
    public static Builder builder(int type)
    {
        Builder builder = new Builder();
        builder.type = type;
        return builder;
    }

    /**
     * Mutable and unchecked. Every build makes a new record from the current values, so one
     * builder can produce several records, which then share the same coordinates list.
     */
    public static final class Builder
    {
        int type;
        String rawText;
        String validBegin;
        String validEnd;
        String regionId;
        String regionName;
        String icaoId;
        DataValue altitudeMin;
        DataValue altitudeMax;
        String hazardQualifier;
        int hazardType;
        int hazardSeverity;
        DataValue movementDirection;
        DataValue movementSpeed;
        int geometryType;
        List<LatLng> coordinates;

        /**
         * Each setter returns this builder for chaining, and setting a field twice keeps the last
         * value.
         */
        public Builder rawText(String rawText)
        {
            this.rawText = rawText;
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

        public Builder regionId(String regionId)
        {
            this.regionId = regionId;
            return this;
        }

        public Builder regionName(String regionName)
        {
            this.regionName = regionName;
            return this;
        }

        public Builder icaoId(String icaoId)
        {
            this.icaoId = icaoId;
            return this;
        }

        /**
         * Any DataValue, including null, is accepted.
         */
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

        public Builder hazardQualifier(String hazardQualifier)
        {
            this.hazardQualifier = hazardQualifier;
            return this;
        }

        /**
         * Plain int codes; unset means 0.
         */
        public Builder hazardType(int hazardType)
        {
            this.hazardType = hazardType;
            return this;
        }

        public Builder hazardSeverity(int hazardSeverity)
        {
            this.hazardSeverity = hazardSeverity;
            return this;
        }

        public Builder movementDirection(DataValue movementDirection)
        {
            this.movementDirection = movementDirection;
            return this;
        }

        public Builder movementSpeed(DataValue movementSpeed)
        {
            this.movementSpeed = movementSpeed;
            return this;
        }

        /**
         * The geometry code is stored without a check against the coordinates list.
         */
        public Builder geometryType(int geometryType)
        {
            this.geometryType = geometryType;
            return this;
        }

        /**
         * Stores the reference itself, with no copy.
         */
        public Builder coordinates(List<LatLng> coordinates)
        {
            this.coordinates = coordinates;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate record.
         */
        public AirSigMet build()
        {
            return new AirSigMet(this);
        }
    }
}
