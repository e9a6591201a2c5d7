/*
 * Holds one storm cell's position, motion and measurements as immutable fields. builder(LatLng,
 * DataValue, DataValue) takes the position, speed and heading up front, since the builder has no
 * setters for those three. identifier, type, bti and the DataValue readings such as height, top,
 * vil, hail and shearRate are optional chained setters called before build().
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

/** A storm cell and where it is heading. */
public final class StormVector
{
    public final LatLng coordinate;
    public final DataValue speed;
    public final DataValue heading;
    public final String identifier;
    public final DataValue height;
    public final DataValue top;
    public final DataValue vil;
    public final DataValue maxReflectivity;
    public final DataValue hail;
    public final DataValue severeHail;
    public final DataValue hailSize;
    public final DataValue shearRate;
    /**
     * bti is the only primitive number here, so a cell built without bti(...) reads 0.0. Every
     * other reading is a DataValue that is null when not given.
     */
    public final double bti;
    public final String type;

    /**
     * Package-private, so outside code must come through builder(). Fields are copied by
     * reference, so the DataValue objects are the same ones the caller passed.
     */
    StormVector(Builder builder)
    {
        coordinate = builder.coordinate;
        speed = builder.speed;
        heading = builder.heading;
        identifier = builder.identifier;
        height = builder.height;
        top = builder.top;
        vil = builder.vil;
        maxReflectivity = builder.maxReflectivity;
        hail = builder.hail;
        severeHail = builder.severeHail;
        hailSize = builder.hailSize;
        shearRate = builder.shearRate;
        bti = builder.bti;
        type = builder.type;
    }

    /**
     * Speed and heading can be set only here. Passing null for either leaves the built vector
     * without that value, since nothing checks them.
     */
    public static Builder builder(LatLng coordinate, DataValue speed, DataValue heading)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        builder.speed = speed;
        builder.heading = heading;
        return builder;
    }

    public static final class Builder
    {
        LatLng coordinate;
        DataValue speed;
        DataValue heading;
        String identifier;
        DataValue height;
        DataValue top;
        DataValue vil;
        DataValue maxReflectivity;
        DataValue hail;
        DataValue severeHail;
        DataValue hailSize;
        DataValue shearRate;
        double bti;
        String type;

        public Builder identifier(String identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder height(DataValue height)
        {
            this.height = height;
            return this;
        }

        public Builder top(DataValue top)
        {
            this.top = top;
            return this;
        }

        public Builder vil(DataValue vil)
        {
            this.vil = vil;
            return this;
        }

        public Builder maxReflectivity(DataValue maxReflectivity)
        {
            this.maxReflectivity = maxReflectivity;
            return this;
        }

        public Builder hail(DataValue hail)
        {
            this.hail = hail;
            return this;
        }

        public Builder severeHail(DataValue severeHail)
        {
            this.severeHail = severeHail;
            return this;
        }

        public Builder hailSize(DataValue hailSize)
        {
            this.hailSize = hailSize;
            return this;
        }

        public Builder shearRate(DataValue shearRate)
        {
            this.shearRate = shearRate;
            return this;
        }

        public Builder bti(double bti)
        {
            this.bti = bti;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        /**
         * Returns a new StormVector on each call from the builder's present fields, so building
         * twice without changes gives two separate objects with the same values.
         */
        public StormVector build()
        {
            return new StormVector(this);
        }
    }
}
