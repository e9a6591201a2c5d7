/*
 * Holds a zone's marine forecast as its header strings, its full text and an ordered list of
 * per-period ZoneForecasts, all immutable and filled through nested Builders since both
 * constructors are package-private. A caller builds each ZoneForecast, gathers them in a list, and
 * passes that list to the outer Builder. issueTime is a plain string, so no date parsing or
 * checking happens here.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

/** The marine forecast of a zone, period by period. */
public final class MarineForecast
{
    public final String category;
    public final String fileHeader;
    public final String blockHeader;
    public final String issueTime;
    public final String zoneId;
    public final String nwsOffice;
    /**
     * Whole-forecast text, separate from the per-period text in each ZoneForecast; nothing ties
     * the two together.
     */
    public final String text;
    /**
     * The same list object given to the builder, in whatever order the caller added the periods;
     * null when never set.
     */
    public final List<ZoneForecast> forecasts;

    MarineForecast(Builder builder)
    {
        category = builder.category;
        fileHeader = builder.fileHeader;
        blockHeader = builder.blockHeader;
        issueTime = builder.issueTime;
        zoneId = builder.zoneId;
        nwsOffice = builder.nwsOffice;
        text = builder.text;
        forecasts = builder.forecasts;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * One period of the forecast: a period label and its text, both optional and null when unset.
     */
    public static final class ZoneForecast
    {
        public final String text;
        public final String period;

        ZoneForecast(Builder builder)
        {
            text = builder.text;
            period = builder.period;
        }

        public static Builder builder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            String text;
            String period;

            public Builder text(String text)
            {
                this.text = text;
                return this;
            }

            public Builder period(String period)
            {
                this.period = period;
                return this;
            }

            public ZoneForecast build()
            {
                return new ZoneForecast(this);
            }
        }
    }

    public static final class Builder
    {
        String category;
        String fileHeader;
        String blockHeader;
        String issueTime;
        String zoneId;
        String nwsOffice;
        String text;
        List<ZoneForecast> forecasts;

        public Builder category(String category)
        {
            this.category = category;
            return this;
        }

        public Builder fileHeader(String fileHeader)
        {
            this.fileHeader = fileHeader;
            return this;
        }

        public Builder blockHeader(String blockHeader)
        {
            this.blockHeader = blockHeader;
            return this;
        }

        public Builder issueTime(String issueTime)
        {
            this.issueTime = issueTime;
            return this;
        }

        public Builder zoneId(String zoneId)
        {
            this.zoneId = zoneId;
            return this;
        }

        public Builder nwsOffice(String nwsOffice)
        {
            this.nwsOffice = nwsOffice;
            return this;
        }

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        /**
         * Keeps the list reference without copying it, so later changes to the list are visible in
         * the built forecast.
         */
        public Builder forecasts(List<ZoneForecast> forecasts)
        {
            this.forecasts = forecasts;
            return this;
        }

        /**
         * Can be called repeatedly; each result reads the builder's fields as they are at that
         * moment.
         */
        public MarineForecast build()
        {
            return new MarineForecast(this);
        }
    }
}
