/*
 * Holds the fixed description of an airport station as an immutable value built step by step.
 * Callers get a Builder from builder() and chain its setters, each of which stores one value and
 * returns the same Builder. They finish with build(), which copies every builder field into the
 * final fields of a new Airport. Because the constructor is package-private, code outside the
 * package can only create an Airport through that builder path. No setter and not build() checks
 * its input, so any field never set keeps Java's default value.
 */
package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.net.URL;

/** An airport station: name, identifier, place and links. */
public final class Airport
{
    /**
     * Every field is public and final, so it cannot be reassigned after build(). The referenced
     * objects, such as the LatLng, the DataValue and the URLs, are the same instances the builder
     * held; they are not copied.
     */
    public final String name;
    public final String identifier;
    public final LatLng coordinate;
    public final DataValue elevation;
    /**
     * Stays 0 when type(int) is never called on the builder, because int fields default to zero,
     * so an unset type reads the same as type 0.
     */
    public final int type;
    public final URL homePageURL;
    public final URL wikiPageURL;
    public final String countryCode;
    public final String country;
    public final String regionCode;
    public final String region;
    public final String continentCode;
    public final String continent;
    public final String municipality;
    public final String city;
    public final String keywords;
    public final String gps;
    public final String iata;
    public final String local;
    /**
     * False unless scheduledService(true) was called on the builder.
     */
    public final boolean scheduledService;

    /**
     * Reads the builder's fields once, at this point. Setters called on the same Builder
     * afterwards change later builds, not this Airport.
     */
    Airport(Builder builder)
    {
        name = builder.name;
        identifier = builder.identifier;
        coordinate = builder.coordinate;
        elevation = builder.elevation;
        type = builder.type;
        homePageURL = builder.homePageURL;
        wikiPageURL = builder.wikiPageURL;
        countryCode = builder.countryCode;
        country = builder.country;
        regionCode = builder.regionCode;
        region = builder.region;
        continentCode = builder.continentCode;
        continent = builder.continent;
        municipality = builder.municipality;
        city = builder.city;
        keywords = builder.keywords;
        gps = builder.gps;
        iata = builder.iata;
        local = builder.local;
        scheduledService = builder.scheduledService;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * One Builder may be reused: each build() makes a separate Airport from the values set so far,
     * and a setter called twice keeps only its last value.
     */
    public static final class Builder
    {
        String name;
        String identifier;
        LatLng coordinate;
        DataValue elevation;
        int type;
        URL homePageURL;
        URL wikiPageURL;
        String countryCode;
        String country;
        String regionCode;
        String region;
        String continentCode;
        String continent;
        String municipality;
        String city;
        String keywords;
        String gps;
        String iata;
        String local;
        boolean scheduledService;

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder identifier(String identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder coordinate(LatLng coordinate)
        {
            this.coordinate = coordinate;
            return this;
        }

        public Builder elevation(DataValue elevation)
        {
            this.elevation = elevation;
            return this;
        }

        public Builder type(int type)
        {
            this.type = type;
            return this;
        }

        public Builder homePageURL(URL homePageURL)
        {
            this.homePageURL = homePageURL;
            return this;
        }

        public Builder wikiPageURL(URL wikiPageURL)
        {
            this.wikiPageURL = wikiPageURL;
            return this;
        }

        public Builder countryCode(String countryCode)
        {
            this.countryCode = countryCode;
            return this;
        }

        public Builder country(String country)
        {
            this.country = country;
            return this;
        }

        public Builder regionCode(String regionCode)
        {
            this.regionCode = regionCode;
            return this;
        }

        public Builder region(String region)
        {
            this.region = region;
            return this;
        }

        public Builder continentCode(String continentCode)
        {
            this.continentCode = continentCode;
            return this;
        }

        public Builder continent(String continent)
        {
            this.continent = continent;
            return this;
        }

        public Builder municipality(String municipality)
        {
            this.municipality = municipality;
            return this;
        }

        public Builder city(String city)
        {
            this.city = city;
            return this;
        }

        public Builder keywords(String keywords)
        {
            this.keywords = keywords;
            return this;
        }

        public Builder gps(String gps)
        {
            this.gps = gps;
            return this;
        }

        public Builder iata(String iata)
        {
            this.iata = iata;
            return this;
        }

        public Builder local(String local)
        {
            this.local = local;
            return this;
        }

        public Builder scheduledService(boolean scheduledService)
        {
            this.scheduledService = scheduledService;
            return this;
        }

        /**
         * Performs no validation, so an Airport with a null name, identifier or coordinate is
         * possible. Callers that need those values must set them before this call.
         */
        public Airport build()
        {
            return new Airport(this);
        }
    }
}
