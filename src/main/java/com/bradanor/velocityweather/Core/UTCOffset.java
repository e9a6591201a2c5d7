/*
 * Holds a place's time zone details in final fields filled once through a Builder, whose build()
 * passes itself to the package-private constructor. The string offset and the TimeZone object sit
 * side by side, and nothing here keeps them in agreement. Fields that are never set stay null or
 * false.
 */
package com.bradanor.velocityweather.Core;

import java.util.TimeZone;

/** The UTC offset and time zone of a place at a date. */
public final class UTCOffset
{
    public final String timeZoneAbbreviation;
    public final String utcOffset;
    public final String zoneinfoName;
    public final boolean isDst;
    public final TimeZone timeZone;

    /**
     * A java.util.TimeZone can be changed after creation and is held by reference here, so changes
     * made to it elsewhere show through this field.
     */
    UTCOffset(Builder builder)
    {
        timeZoneAbbreviation = builder.timeZoneAbbreviation;
        utcOffset = builder.utcOffset;
        zoneinfoName = builder.zoneinfoName;
        isDst = builder.isDst;
        timeZone = builder.timeZone;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String timeZoneAbbreviation;
        String utcOffset;
        String zoneinfoName;
        /**
         * Defaults to false when its setter is never called, so an unset value cannot be told
         * apart from an explicit false.
         */
        boolean isDst;
        TimeZone timeZone;

        public Builder timeZoneAbbreviation(String timeZoneAbbreviation)
        {
            this.timeZoneAbbreviation = timeZoneAbbreviation;
            return this;
        }

        public Builder utcOffset(String utcOffset)
        {
            this.utcOffset = utcOffset;
            return this;
        }

        public Builder zoneinfoName(String zoneinfoName)
        {
            this.zoneinfoName = zoneinfoName;
            return this;
        }

        public Builder isDst(boolean isDst)
        {
            this.isDst = isDst;
            return this;
        }

        public Builder timeZone(TimeZone timeZone)
        {
            this.timeZone = timeZone;
            return this;
        }

        public UTCOffset build()
        {
            return new UTCOffset(this);
        }
    }
}
