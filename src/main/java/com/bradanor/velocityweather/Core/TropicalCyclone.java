/*
 * Groups storm data by name. A Cone carries forecast motion values, track points and a polygon's
 * coordinates, and a History carries past track points. of() merges lists of both into one
 * TropicalCyclone per distinct name. Each part, and each Point inside it, is made through its own
 * Builder, whose build() copies the builder's fields into final fields while passing lists along
 * by reference. The Cone, History and Point builders take their key values (the name, or type and
 * coordinate) in builder() and everything else through chained setters.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/** A tropical cyclone: its forecast cone and its history, by storm name. */
public final class TropicalCyclone
{
    public final String name;
    public final Cone cone;
    public final History history;

    /**
     * Either cone or history may be null. of() sets history to null for a name seen only in cones,
     * and cone to null for a name seen only in histories.
     */
    TropicalCyclone(String name, Cone cone, History history)
    {
        this.name = name;
        this.cone = cone;
        this.history = history;
    }

    /** One cyclone per storm name, with its cone and its history where there is one. */
    static List<TropicalCyclone> of(List<Cone> cones, List<History> histories)
    {
        // LinkedHashMap keeps names in first-insertion order, and put() on an existing key keeps
        // that key's place. The result therefore lists cone names first, in cone order, followed
        // by names found only in histories.
        java.util.Map<String, TropicalCyclone> cyclones = new java.util.LinkedHashMap<>();
        // A later cone whose name was already seen replaces the earlier cone in the same slot.
        for (Cone cone : cones) cyclones.put(cone.name, new TropicalCyclone(cone.name, cone, null));
        for (History history : histories) {
            // Looks up whatever cone is already stored for this name so the replacement entry
            // keeps it. With two histories of one name, the second replaces the first, but the
            // cone still carries over.
            TropicalCyclone cyclone = cyclones.get(history.name);
            cyclones.put(history.name, new TropicalCyclone(history.name, cyclone != null ? cyclone.cone : null, history));
        }
        // Trace: cones A, B and histories B, C give [A with cone only, B with both, C with history
        // only]. Empty inputs give an empty list, and a null list throws NullPointerException in
        // its loop.
        return new java.util.ArrayList<>(cyclones.values());
    }

    /**
     * Forecast part of a storm. Its tropicalPoints and polygonPoints are two independent lists,
     * and nothing here ties one to the other.
     */
    public static final class Cone
    {
        public final String name;
        public final String source;
        public final String type;
        public final DataValue direction;
        public final DataValue speed;
        public final DataValue pressure;
        public final List<Point> tropicalPoints;
        public final List<LatLng> polygonPoints;

        Cone(Builder builder)
        {
            name = builder.name;
            source = builder.source;
            type = builder.type;
            direction = builder.direction;
            speed = builder.speed;
            pressure = builder.pressure;
            tropicalPoints = builder.tropicalPoints;
            polygonPoints = builder.polygonPoints;
        }

        /**
         * The name is fixed here rather than by a setter because of() keys cyclones by it. A cone
         * built with a null name still gets a map entry, under the null key.
         */
        public static Builder builder(String name)
        {
            Builder builder = new Builder();
            builder.name = name;
            return builder;
        }

        public static final class Builder
        {
            String name;
            String source;
            String type;
            DataValue direction;
            DataValue speed;
            DataValue pressure;
            List<Point> tropicalPoints;
            List<LatLng> polygonPoints;

            public Builder source(String source)
            {
                this.source = source;
                return this;
            }

            public Builder type(String type)
            {
                this.type = type;
                return this;
            }

            public Builder direction(DataValue direction)
            {
                this.direction = direction;
                return this;
            }

            public Builder speed(DataValue speed)
            {
                this.speed = speed;
                return this;
            }

            public Builder pressure(DataValue pressure)
            {
                this.pressure = pressure;
                return this;
            }

            public Builder tropicalPoints(List<Point> tropicalPoints)
            {
                this.tropicalPoints = tropicalPoints;
                return this;
            }

            public Builder polygonPoints(List<LatLng> polygonPoints)
            {
                this.polygonPoints = polygonPoints;
                return this;
            }

            public Cone build()
            {
                return new Cone(this);
            }
        }
    }

    /**
     * Past track of a storm. of() matches its name against cone names with String equality through
     * the map, so names that differ in case stay separate.
     */
    public static final class History
    {
        public final String name;
        public final List<Point> tropicalPoints;

        History(Builder builder)
        {
            name = builder.name;
            tropicalPoints = builder.tropicalPoints;
        }

        public static Builder builder(String name)
        {
            Builder builder = new Builder();
            builder.name = name;
            return builder;
        }

        public static final class Builder
        {
            String name;
            List<Point> tropicalPoints;

            public Builder tropicalPoints(List<Point> tropicalPoints)
            {
                this.tropicalPoints = tropicalPoints;
                return this;
            }

            public History build()
            {
                return new History(this);
            }
        }
    }

    /**
     * One track position. type and coordinate are fixed when the builder is made, and every other
     * field stays null unless its setter is called.
     */
    public static final class Point
    {
        public final int type;
        public final LatLng coordinate;
        public final String name;
        public final Date time;
        public final DataValue coneRadius;
        public final List<LatLng> endPoints;
        public final DataValue windMaxSustained;
        public final DataValue windGust;
        public final String classificationText;
        public final String classificationValue;

        Point(Builder builder)
        {
            type = builder.type;
            coordinate = builder.coordinate;
            name = builder.name;
            time = builder.time;
            coneRadius = builder.coneRadius;
            endPoints = builder.endPoints;
            windMaxSustained = builder.windMaxSustained;
            windGust = builder.windGust;
            classificationText = builder.classificationText;
            classificationValue = builder.classificationValue;
        }

        /**
         * Both arguments are stored exactly as given, and nothing here checks them.
         */
        public static Builder builder(int type, LatLng coordinate)
        {
            Builder builder = new Builder();
            builder.type = type;
            builder.coordinate = coordinate;
            return builder;
        }

        public static final class Builder
        {
            int type;
            LatLng coordinate;
            String name;
            Date time;
            DataValue coneRadius;
            List<LatLng> endPoints;
            DataValue windMaxSustained;
            DataValue windGust;
            String classificationText;
            String classificationValue;

            public Builder name(String name)
            {
                this.name = name;
                return this;
            }

            public Builder time(Date time)
            {
                this.time = time;
                return this;
            }

            public Builder coneRadius(DataValue coneRadius)
            {
                this.coneRadius = coneRadius;
                return this;
            }

            public Builder endPoints(List<LatLng> endPoints)
            {
                this.endPoints = endPoints;
                return this;
            }

            public Builder windMaxSustained(DataValue windMaxSustained)
            {
                this.windMaxSustained = windMaxSustained;
                return this;
            }

            public Builder windGust(DataValue windGust)
            {
                this.windGust = windGust;
                return this;
            }

            public Builder classificationText(String classificationText)
            {
                this.classificationText = classificationText;
                return this;
            }

            public Builder classificationValue(String classificationValue)
            {
                this.classificationValue = classificationValue;
                return this;
            }

            /**
             * Each call builds a new Point from the builder's current state. The endPoints list is
             * shared, not copied.
             */
            public Point build()
            {
                return new Point(this);
            }
        }
    }
}
