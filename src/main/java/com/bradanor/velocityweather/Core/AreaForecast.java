/*
 * Pairs the raw text of one area forecast with its issue time as an immutable value, filled
 * through the chained Builder and fixed by build().
 */
package com.bradanor.velocityweather.Core;

import java.util.Date;

/** One area forecast text of a zone. */
public final class AreaForecast
{
    public final String rawText;
    /**
     * The Date is stored by reference, so changing that Date object later also changes what this
     * field shows.
     */
    public final Date issueTime;

    AreaForecast(Builder builder)
    {
        rawText = builder.rawText;
        issueTime = builder.issueTime;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String rawText;
        Date issueTime;

        public Builder rawText(String rawText)
        {
            this.rawText = rawText;
            return this;
        }

        public Builder issueTime(Date issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        public AreaForecast build()
        {
            return new AreaForecast(this);
        }
    }
}
