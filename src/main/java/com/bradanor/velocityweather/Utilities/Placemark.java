/*
 * Holds an immutable set of place fields, filled through a Builder: builder(coordinate) starts one
 * with the coordinate set, the chained setters fill the named parts, and build copies every field
 * into a new Placemark. Fields that are never set stay null, and population and rank stay 0, so
 * readers must cope with partly filled places.
 */
package com.bradanor.velocityweather.Utilities;

import com.google.android.gms.maps.model.LatLng;

/** A named place (city, region, country) at a coordinate, from the geocoding reports. */
public final class Placemark
{
    public final LatLng coordinate;
    public final String city;
    public final String state;
    public final String country;
    public final String countryCode;
    public final String county;
    public final String countyCode;
    public final String region;
    public final String regionCode;
    public final int population;
    public final int rank;

    /**
     * Package-private, so instances come from Builder.build; the values are copied into final
     * fields, so later setter calls on the builder do not change a placemark already built.
     */
    Placemark(Builder builder)
    {
        coordinate = builder.coordinate;
        city = builder.city;
        state = builder.state;
        country = builder.country;
        countryCode = builder.countryCode;
        county = builder.county;
        countyCode = builder.countyCode;
        region = builder.region;
        regionCode = builder.regionCode;
        population = builder.population;
        rank = builder.rank;
    }

    /**
     * The coordinate is the only value set at creation, and nothing here rejects a null one.
     */
    public static Builder builder(LatLng coordinate)
    {
        Builder builder = new Builder();
        builder.coordinate = coordinate;
        return builder;
    }

    /**
     * Each setter returns the same builder so calls can chain; calling one twice keeps the last
     * value.
     */
    public static final class Builder
    {
        LatLng coordinate;
        String city;
        String state;
        String country;
        String countryCode;
        String county;
        String countyCode;
        String region;
        String regionCode;
        int population;
        int rank;

        public Builder city(String city)
        {
            this.city = city;
            return this;
        }

        public Builder state(String state)
        {
            this.state = state;
            return this;
        }

        public Builder country(String country)
        {
            this.country = country;
            return this;
        }

        public Builder countryCode(String countryCode)
        {
            this.countryCode = countryCode;
            return this;
        }

        public Builder county(String county)
        {
            this.county = county;
            return this;
        }

        public Builder countyCode(String countyCode)
        {
            this.countyCode = countyCode;
            return this;
        }

        public Builder region(String region)
        {
            this.region = region;
            return this;
        }

        public Builder regionCode(String regionCode)
        {
            this.regionCode = regionCode;
            return this;
        }

        public Builder population(int population)
        {
            this.population = population;
            return this;
        }

        public Builder rank(int rank)
        {
            this.rank = rank;
            return this;
        }

        /**
         * The builder can be reused: each build makes a new Placemark from the values it holds at
         * that moment.
         */
        public Placemark build()
        {
            return new Placemark(this);
        }
    }
}
