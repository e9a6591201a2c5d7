package com.bradanor.velocityweather.Core;

import java.util.Date;

/** A moon rise, transit or set. */
public final class MoonEvent
{
    public final String type;
    public final Date date;

    MoonEvent(String type, Date date)
    {
        this.type = type;
        this.date = date;
    }
}
