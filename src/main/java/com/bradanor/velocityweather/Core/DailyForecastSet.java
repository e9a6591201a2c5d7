/*
 * Holds the daily forecast list from one answer with its integer status. The constructor is
 * package-private, so the set is assembled through Builder, and the list is stored as the same
 * reference the builder was given.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

/** The daily forecasts of one answer, with the answer status. */
public final class DailyForecastSet
{
    public final List<DailyForecast> forecasts;
    /**
     * Stays 0 when the builder's status setter is never called.
     */
    public final int status;

    DailyForecastSet(Builder builder)
    {
        forecasts = builder.forecasts;
        status = builder.status;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        List<DailyForecast> forecasts;
        int status;

        public Builder forecasts(List<DailyForecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        public Builder status(int status)
        {
            this.status = status;
            return this;
        }

        public DailyForecastSet build()
        {
            return new DailyForecastSet(this);
        }
    }
}
