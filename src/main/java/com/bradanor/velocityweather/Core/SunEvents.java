/*
 * Holds the rise, set, dawn, dusk and noon times of the sun, tagged with the type string given to
 * builder(String). The builder has no setter for type, so it is fixed at the start. Each time is
 * optional and stays null when its setter is not called.
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;

/** Sunrise, sunset, twilight and noon of a day at a place. */
public final class SunEvents
{
    public final String type;
    public final Date setTime;
    public final Date riseTime;
    public final Date dawnTime;
    public final Date duskTime;
    /**
     * The Date objects are kept as passed in, and Date is mutable, so changing one later also
     * changes the time this object reports.
     */
    public final Date noonTime;

    SunEvents(Builder builder)
    {
        type = builder.type;
        setTime = builder.setTime;
        riseTime = builder.riseTime;
        dawnTime = builder.dawnTime;
        duskTime = builder.duskTime;
        noonTime = builder.noonTime;
    }

    public static Builder builder(String type)
    {
        Builder builder = new Builder();
        builder.type = type;
        return builder;
    }

    public static final class Builder
    {
        String type;
        Date setTime;
        Date riseTime;
        Date dawnTime;
        Date duskTime;
        Date noonTime;

        public Builder setTime(Date setTime)
        {
            this.setTime = setTime;
            return this;
        }

        public Builder riseTime(Date riseTime)
        {
            this.riseTime = riseTime;
            return this;
        }

        public Builder dawnTime(Date dawnTime)
        {
            this.dawnTime = dawnTime;
            return this;
        }

        public Builder duskTime(Date duskTime)
        {
            this.duskTime = duskTime;
            return this;
        }

        public Builder noonTime(Date noonTime)
        {
            this.noonTime = noonTime;
            return this;
        }

        public SunEvents build()
        {
            return new SunEvents(this);
        }
    }
}
