/*
 * Holds one polygon alert for the map: builder(color) fixes the colour up front, the chained
 * setters add code, text, type, end time and vertex list, and build copies them into the immutable
 * alert.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/** A warning or watch drawn as a polygon. */
public final class PolyAlert
{
    /**
     * Integer rather than int, so the colour is null when builder was given null.
     */
    public final Integer color;
    public final String code;
    public final String text;
    public final String type;
    public final Date validEnd;
    /**
     * The vertex list is kept by reference from the builder, not copied.
     */
    public final List<LatLng> points;

    PolyAlert(Builder builder)
    {
        color = builder.color;
        code = builder.code;
        text = builder.text;
        type = builder.type;
        validEnd = builder.validEnd;
        points = builder.points;
    }

    /**
     * The returned builder leaves every field but the colour null until its setter is called.
     */
    public static Builder builder(Integer color)
    {
        Builder builder = new Builder();
        builder.color = color;
        return builder;
    }

    public static final class Builder
    {
        Integer color;
        String code;
        String text;
        String type;
        Date validEnd;
        List<LatLng> points;

        public Builder code(String code)
        {
            this.code = code;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        public Builder validEnd(Date validEnd)
        {
            this.validEnd = validEnd;
            return this;
        }

        public Builder points(List<LatLng> points)
        {
            this.points = points;
            return this;
        }

        public PolyAlert build()
        {
            return new PolyAlert(this);
        }
    }
}
