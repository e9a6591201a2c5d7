/*
 * Models one reconnaissance mission as immutable data: mission metadata, a list of track Points
 * and a list of VortexReports. Each type is built through its own nested Builder because every
 * constructor is package-private. A caller builds each Point and VortexReport first, collects them
 * into lists, and hands those lists to the mission Builder before build. Each builder factory
 * takes the values that have no setter, such as the aircraft id or coordinate, so those can only
 * be supplied at the start. Lists, Dates and DataValues are held by reference, not copied.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

/** A hurricane hunter mission: its track points and vortex reports. */
public final class HurricaneHunter
{
    /**
     * Set only through builder(aircraftId); the mission Builder has no setter for it.
     */
    public final String aircraftId;
    public final String basin;
    public final String missionName;
    public final String missionNumber;
    public final String source;
    /**
     * Null when hunterPoints was never called on the builder, so an unset list and an empty list
     * stay distinct.
     */
    public final List<Point> hunterPoints;
    public final List<VortexReport> vortexReports;

    HurricaneHunter(Builder builder)
    {
        aircraftId = builder.aircraftId;
        basin = builder.basin;
        missionName = builder.missionName;
        missionNumber = builder.missionNumber;
        source = builder.source;
        hunterPoints = builder.hunterPoints;
        vortexReports = builder.vortexReports;
    }

    /**
     * Takes the aircraft id up front because the Builder offers no other way to set it; a null id
     * is stored without a check.
     */
    public static Builder builder(String aircraftId)
    {
        Builder builder = new Builder();
        builder.aircraftId = aircraftId;
        return builder;
    }

    /**
     * One observation along the track. Its point type, aircraft id and coordinate are fixed by
     * Point.builder; the rest are optional and may be null.
     */
    public static final class Point
    {
        public final int pointType;
        /**
         * Kept apart from the mission's aircraftId, and nothing checks that the two match.
         */
        public final String aircraftId;
        public final LatLng coordinate;
        public final Date time;
        public final DataValue altitude;
        public final DataValue windSpeed;
        public final DataValue windDirection;
        public final String windReport;
        public final DataValue temperature;
        public final String turbulenceFrequency;
        public final String turbulenceLocation;
        public final String turbulenceType;

        Point(Builder builder)
        {
            pointType = builder.pointType;
            aircraftId = builder.aircraftId;
            coordinate = builder.coordinate;
            time = builder.time;
            altitude = builder.altitude;
            windSpeed = builder.windSpeed;
            windDirection = builder.windDirection;
            windReport = builder.windReport;
            temperature = builder.temperature;
            turbulenceFrequency = builder.turbulenceFrequency;
            turbulenceLocation = builder.turbulenceLocation;
            turbulenceType = builder.turbulenceType;
        }

        /**
         * These three arguments are the only way to set pointType, aircraftId and coordinate; a
         * null coordinate is stored without a check.
         */
        public static Builder builder(int pointType, String aircraftId, LatLng coordinate)
        {
            Builder builder = new Builder();
            builder.pointType = pointType;
            builder.aircraftId = aircraftId;
            builder.coordinate = coordinate;
            return builder;
        }

        /**
         * Has no synchronization and can be reused: a later setter call overwrites the earlier
         * value, and build can be called again for another Point.
         */
        public static final class Builder
        {
            int pointType;
            String aircraftId;
            LatLng coordinate;
            Date time;
            DataValue altitude;
            DataValue windSpeed;
            DataValue windDirection;
            String windReport;
            DataValue temperature;
            String turbulenceFrequency;
            String turbulenceLocation;
            String turbulenceType;

            public Builder time(Date time)
            {
                this.time = time;
                return this;
            }

            public Builder altitude(DataValue altitude)
            {
                this.altitude = altitude;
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

            public Builder windReport(String windReport)
            {
                this.windReport = windReport;
                return this;
            }

            public Builder temperature(DataValue temperature)
            {
                this.temperature = temperature;
                return this;
            }

            public Builder turbulenceFrequency(String turbulenceFrequency)
            {
                this.turbulenceFrequency = turbulenceFrequency;
                return this;
            }

            public Builder turbulenceLocation(String turbulenceLocation)
            {
                this.turbulenceLocation = turbulenceLocation;
                return this;
            }

            public Builder turbulenceType(String turbulenceType)
            {
                this.turbulenceType = turbulenceType;
                return this;
            }

            public Point build()
            {
                return new Point(this);
            }
        }
    }

    /**
     * A vortex fix at one place and time. Only the coordinate is required, and it is given through
     * VortexReport.builder.
     */
    public static final class VortexReport
    {
        public final LatLng coordinate;
        public final Date time;
        public final DataValue temperatureMax;
        public final DataValue dewPoint;

        VortexReport(Builder builder)
        {
            coordinate = builder.coordinate;
            time = builder.time;
            temperatureMax = builder.temperatureMax;
            dewPoint = builder.dewPoint;
        }

        public static Builder builder(LatLng coordinate)
        {
            Builder builder = new Builder();
            builder.coordinate = coordinate;
            return builder;
        }

        public static final class Builder
        {
            LatLng coordinate;
            Date time;
            DataValue temperatureMax;
            DataValue dewPoint;

            public Builder time(Date time)
            {
                this.time = time;
                return this;
            }

            /**
             * Optional; left null when the setter is not called.
             */
            public Builder temperatureMax(DataValue temperatureMax)
            {
                this.temperatureMax = temperatureMax;
                return this;
            }

            public Builder dewPoint(DataValue dewPoint)
            {
                this.dewPoint = dewPoint;
                return this;
            }

            public VortexReport build()
            {
                return new VortexReport(this);
            }
        }
    }

    /**
     * Collects the optional mission fields; basin, names, source and both lists default to null.
     */
    public static final class Builder
    {
        String aircraftId;
        String basin;
        String missionName;
        String missionNumber;
        String source;
        List<Point> hunterPoints;
        List<VortexReport> vortexReports;

        public Builder basin(String basin)
        {
            this.basin = basin;
            return this;
        }

        public Builder missionName(String missionName)
        {
            this.missionName = missionName;
            return this;
        }

        public Builder missionNumber(String missionNumber)
        {
            this.missionNumber = missionNumber;
            return this;
        }

        public Builder source(String source)
        {
            this.source = source;
            return this;
        }

        /**
         * Stores the given list itself, so points added to it after build also appear in the built
         * mission.
         */
        public Builder hunterPoints(List<Point> hunterPoints)
        {
            this.hunterPoints = hunterPoints;
            return this;
        }

        public Builder vortexReports(List<VortexReport> vortexReports)
        {
            this.vortexReports = vortexReports;
            return this;
        }

        /**
         * Creates a new mission from the builder's current fields; calling it twice gives two
         * missions that share the same lists.
         */
        public HurricaneHunter build()
        {
            return new HurricaneHunter(this);
        }
    }
}
