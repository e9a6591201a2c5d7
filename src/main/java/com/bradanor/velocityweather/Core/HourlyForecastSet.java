/*
 * Pairs the hourly forecasts of one answer with an integer status and is built only through
 * Builder, since the constructor is package-private. The list reference is taken as is, so changes
 * made to that list after build show through forecasts.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

/** The hourly forecasts of one answer, with the answer status. */
public final class HourlyForecastSet
{
    public final List<HourlyForecast> forecasts;
    public final int status;

    HourlyForecastSet(Builder builder)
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
        /**
         * Null until forecasts is called.
         */
        List<HourlyForecast> forecasts;
        int status;

        public Builder forecasts(List<HourlyForecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        public Builder status(int status)
        {
            this.status = status;
            return this;
        }

        public HourlyForecastSet build()
        {
            return new HourlyForecastSet(this);
        }
    }
}
