package com.bradanor.velocityweather.Core;

import java.util.Date;

/** One time step of a map product: its time as the API writes it, and as a Date. */
public final class ProductInstance
{
    public final String time;
    public final Date date;

    public ProductInstance(String time, Date date)
    {
        this.time = time;
        this.date = date;
    }
}
