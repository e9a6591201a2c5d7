/*
 * Describes one zone of the aviation area forecasts together with the list of AreaForecast objects
 * issued for it, built by chaining Builder setters and calling build().
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

/** A zone of the aviation area forecasts, with its forecasts. */
public final class AreaForecastsZone
{
    public final String identifier;
    public final String name;
    public final List<AreaForecast> forecasts;

    /**
     * Returns the same value as the public identifier field, so both forms of access always agree.
     */
    public String getIdentifier()
    {
        return identifier;
    }

    AreaForecastsZone(Builder builder)
    {
        identifier = builder.identifier;
        name = builder.name;
        // The list is kept by reference, not copied, so changes made to it after build() show up
        // here too.
        forecasts = builder.forecasts;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String identifier;
        String name;
        List<AreaForecast> forecasts;

        public Builder identifier(String identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder forecasts(List<AreaForecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        public AreaForecastsZone build()
        {
            return new AreaForecastsZone(this);
        }
    }
}
