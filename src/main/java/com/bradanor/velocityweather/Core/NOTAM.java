/*
 * Holds one notice to airmen as five immutable string fields built step by step: builder() starts
 * empty, each setter records one field and returns the same builder for chaining, and build copies
 * whatever was set, leaving unset fields null.
 */
package com.bradanor.velocityweather.Core;

/** A notice to airmen. */
public final class NOTAM
{
    public final String identifier;
    /**
     * The issue and validity times stay strings as received; nothing here parses them into dates.
     */
    public final String issuetime;
    public final String validBegin;
    public final String rawText;
    public final String validEnd;

    NOTAM(Builder builder)
    {
        identifier = builder.identifier;
        issuetime = builder.issuetime;
        validBegin = builder.validBegin;
        rawText = builder.rawText;
        validEnd = builder.validEnd;
    }

    /**
     * No field is required up front, unlike the MoonPhase and PolyAlert builders, so a NOTAM can
     * be built with every field null.
     */
    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String identifier;
        String issuetime;
        String validBegin;
        String rawText;
        String validEnd;

        public Builder identifier(String identifier)
        {
            this.identifier = identifier;
            return this;
        }

        public Builder issuetime(String issuetime)
        {
            this.issuetime = issuetime;
            return this;
        }

        public Builder validBegin(String validBegin)
        {
            this.validBegin = validBegin;
            return this;
        }

        public Builder rawText(String rawText)
        {
            this.rawText = rawText;
            return this;
        }

        public Builder validEnd(String validEnd)
        {
            this.validEnd = validEnd;
            return this;
        }

        public NOTAM build()
        {
            return new NOTAM(this);
        }
    }
}
