package com.bradanor.velocityweather.Core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

public final class MoonPhase
{
    public final String phase;
    public final DataValue illuminated;
    public final Date lastNewMoon;

    MoonPhase(Builder builder)
    {
        phase = builder.phase;
        illuminated = builder.illuminated;
        lastNewMoon = builder.lastNewMoon;
    }

    public static Builder builder(String phase)
    {
        Builder builder = new Builder();
        builder.phase = phase;
        return builder;
    }

    public static final class Builder
    {
        String phase;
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
