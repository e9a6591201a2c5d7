package com.bradanor.velocityweather.Core;

import java.util.Date;

/** One time step of a map product: its time as the API writes it, and as a Date. */
public final class ProductInstance
{
    public final String time;
    public final Date date;

    ProductInstance(Builder builder)
    {
        time = builder.time;
        date = builder.date;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String time;
        Date date;

        public Builder time(String time)
        {
            this.time = time;
            return this;
        }

        public Builder date(Date date)
        {
            this.date = date;
            return this;
        }

        public ProductInstance build()
        {
            return new ProductInstance(this);
        }
    }
}
