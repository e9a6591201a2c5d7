/*
 * Holds a moon phase as immutable fields filled through a builder: builder(type) sets the phase
 * name, the optional setters add the illuminated value and the last new moon, and build copies all
 * three into a new MoonPhase.
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;

/** The moon phase at a date. */
public final class MoonPhase
{
    public final String type;
    public final DataValue illuminated;
    public final Date lastNewMoon;

    /**
     * Package-private, so code outside this package must go through Builder.build; fields never
     * set on the builder arrive here as null.
     */
    MoonPhase(Builder builder)
    {
        type = builder.type;
        illuminated = builder.illuminated;
        lastNewMoon = builder.lastNewMoon;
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
        DataValue illuminated;
        Date lastNewMoon;

        public Builder illuminated(DataValue illuminated)
        {
            this.illuminated = illuminated;
            return this;
        }

        public Builder lastNewMoon(Date lastNewMoon)
        {
            this.lastNewMoon = lastNewMoon;
            return this;
        }

        public MoonPhase build()
        {
            return new MoonPhase(this);
        }
    }
}
