/*
 * Holds the forecast tracks of a storm as a list of models, each with a name, an int colour and
 * its own list of timed points. The plot is made with its public constructor from a model list
 * that is already built. Each Model comes from builder(name, color), points(...) and build().
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/** The forecast tracks of a tropical storm, one per model. */
public final class SpaghettiPlot
{
    public final List<Model> models;

    public SpaghettiPlot(List<Model> models)
    {
        this.models = models;
    }

    public static final class Model
    {
        public final String name;
        public final int color;
        public final List<Point> points;

        Model(Builder builder)
        {
            name = builder.name;
            color = builder.color;
            points = builder.points;
        }

        /**
         * Name and colour are fixed here because the builder has no setters for them. Only points
         * are added later, and a model built without points(...) has a null list.
         */
        public static Builder builder(String name, int color)
        {
            Builder builder = new Builder();
            builder.name = name;
            builder.color = color;
            return builder;
        }

        public static final class Point
        {
        public final LatLng coordinate;
                public final Date date;
        
                public Point(LatLng coordinate, Date date)
                {
                    this.coordinate = coordinate;
                    this.date = date;
                }
        }

        public static final class Builder
        {
            String name;
            int color;
            List<Point> points;

            public Builder points(List<Point> points)
            {
                this.points = points;
                return this;
            }

            public Model build()
            {
                return new Model(this);
            }
        }
    }
}
