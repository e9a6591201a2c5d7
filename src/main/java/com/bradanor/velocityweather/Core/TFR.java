/*
 * Holds one restriction area in final fields that are filled through a Builder. Chained setters
 * collect each value, and build() passes the builder to the package-private constructor, which
 * copies every field across in one step. Fields that are never set keep Java defaults: null for
 * the strings, the DataValue fields and the polygon list, and 0 for the int fields. Anyone reading
 * a TFR must allow for those defaults. The polygon list is stored by reference, so the list given
 * to polygons() is the same object the built TFR exposes.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** A temporary flight restriction. */
public final class TFR
{
    public final String issueTime;
    public final String modified;
    public final String notamId;
    public final int identifier;
    public final String type;
    public final String shape;
    public final String comment;
    public final String text;
    public final String name;
    public final String outlineColor;
    public final int outlineWidth;
    public final String fillColor;
    public final String fillPattern;
    public final int fillType;
    public final DataValue altitudeMin;
    public final int altitudeMinReferencePoint;
    public final DataValue altitudeMax;
    public final int altitudeMaxReferencePoint;
    /**
     * The outer list holds separate coordinate lists. It is the very list the caller passed to the
     * builder, so any change the caller makes to it after build() shows through this field.
     */
    public final List<List<LatLng>> polygons;

    /**
     * Package-private, so code outside this package can only get a TFR through builder(). It reads
     * the builder's fields once, at this moment, so later setter calls on the same builder leave
     * this object unchanged.
     */
    TFR(Builder builder)
    {
        issueTime = builder.issueTime;
        modified = builder.modified;
        notamId = builder.notamId;
        identifier = builder.identifier;
        type = builder.type;
        shape = builder.shape;
        comment = builder.comment;
        text = builder.text;
        name = builder.name;
        outlineColor = builder.outlineColor;
        outlineWidth = builder.outlineWidth;
        fillColor = builder.fillColor;
        fillPattern = builder.fillPattern;
        fillType = builder.fillType;
        altitudeMin = builder.altitudeMin;
        altitudeMinReferencePoint = builder.altitudeMinReferencePoint;
        altitudeMax = builder.altitudeMax;
        altitudeMaxReferencePoint = builder.altitudeMaxReferencePoint;
        polygons = builder.polygons;
    }

    /**
     * Returns a fresh builder with every field at its default. Nothing is required before build(),
     * so an empty builder yields a TFR of nulls and zeros.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Each setter overwrites its one field and returns this builder so calls can chain, as in
     * TFR.builder().notamId(id).polygons(rings).build(). Calling the same setter twice keeps only
     * the last value.
     */
    public static final class Builder
    {
        String issueTime;
        String modified;
        String notamId;
        int identifier;
        String type;
        String shape;
        String comment;
        String text;
        String name;
        String outlineColor;
        int outlineWidth;
        String fillColor;
        String fillPattern;
        int fillType;
        DataValue altitudeMin;
        int altitudeMinReferencePoint;
        DataValue altitudeMax;
        int altitudeMaxReferencePoint;
        List<List<LatLng>> polygons;

        public Builder issueTime(String issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        public Builder modified(String modified)
        {
            this.modified = modified;
            return this;
        }

        public Builder notamId(String notamId)
        {
            this.notamId = notamId;
            return this;
        }

        public Builder identifier(int identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        public Builder shape(String shape)
        {
            this.shape = shape;
            return this;
        }

        public Builder comment(String comment)
        {
            this.comment = comment;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder outlineColor(String outlineColor)
        {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder outlineWidth(int outlineWidth)
        {
            this.outlineWidth = outlineWidth;
            return this;
        }

        public Builder fillColor(String fillColor)
        {
            this.fillColor = fillColor;
            return this;
        }

        public Builder fillPattern(String fillPattern)
        {
            this.fillPattern = fillPattern;
            return this;
        }

        public Builder fillType(int fillType)
        {
            this.fillType = fillType;
            return this;
        }

        public Builder altitudeMin(DataValue altitudeMin)
        {
            this.altitudeMin = altitudeMin;
            return this;
        }

        public Builder altitudeMinReferencePoint(int altitudeMinReferencePoint)
        {
            this.altitudeMinReferencePoint = altitudeMinReferencePoint;
            return this;
        }

        public Builder altitudeMax(DataValue altitudeMax)
        {
            this.altitudeMax = altitudeMax;
            return this;
        }

        public Builder altitudeMaxReferencePoint(int altitudeMaxReferencePoint)
        {
            this.altitudeMaxReferencePoint = altitudeMaxReferencePoint;
            return this;
        }

        public Builder polygons(List<List<LatLng>> polygons)
        {
            this.polygons = polygons;
            return this;
        }

        /**
         * Can be called more than once. Each call makes a new TFR from the builder's current
         * values, and any list set on the builder is shared by all of those results.
         */
        public TFR build()
        {
            return new TFR(this);
        }
    }
}
