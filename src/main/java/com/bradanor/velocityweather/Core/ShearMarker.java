/*
 * Holds one wind shear marker as immutable fields filled from a Builder, plus a nested Instance
 * type that carries only a timestamp string. Callers build each one with builder(), chained
 * setters and build(). The constructors are package-private, so the builders are the way in from
 * outside the package.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

/** A wind shear marker, and the instances (times) of the marker product. */
public final class ShearMarker
{
    public final int tilt;
    /**
     * tilt and bti are primitives, so a builder that never set them yields 0 and 0.0, which a
     * reader cannot tell apart from a given zero.
     */
    public final double bti;
    public final String source;
    public final DataValue shear;
    public final DataValue width;
    public final LatLng coordinate;

    ShearMarker(Builder builder)
    {
        tilt = builder.tilt;
        bti = builder.bti;
        source = builder.source;
        shear = builder.shear;
        width = builder.width;
        coordinate = builder.coordinate;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Instance
    {
        /**
         * The timestamp stays the String it was given; nothing here parses or checks its format.
         */
        public final String timestamp;

        Instance(Builder builder)
        {
            timestamp = builder.timestamp;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            String timestamp;

            public Builder timestamp(String timestamp)
            {
                this.timestamp = timestamp;
                return this;
            }

            public Instance build()
            {
                return new Instance(this);
            }
        }
    }

    public static final class Builder
    {
        int tilt;
        double bti;
        String source;
        DataValue shear;
        DataValue width;
        LatLng coordinate;

        public Builder tilt(int tilt)
        {
            this.tilt = tilt;
            return this;
        }

        public Builder bti(double bti)
        {
            this.bti = bti;
            return this;
        }

        public Builder source(String source)
        {
            this.source = source;
            return this;
        }

        public Builder shear(DataValue shear)
        {
            this.shear = shear;
            return this;
        }

        public Builder width(DataValue width)
        {
            this.width = width;
            return this;
        }

        public Builder coordinate(LatLng coordinate)
        {
            this.coordinate = coordinate;
            return this;
        }

        /**
         * Returns a new marker on each call. coordinate, source and the DataValues stay null when
         * their setters were skipped, since no setter is required.
         */
        public ShearMarker build()
        {
            return new ShearMarker(this);
        }
    }
}
