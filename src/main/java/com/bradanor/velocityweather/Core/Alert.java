/*
 * Carries one weather alert as four immutable strings. It is created by chaining the Builder
 * setters and calling build(), which copies the values into a new Alert; the package-private
 * constructor keeps creation to that path.
 */
package com.bradanor.velocityweather.Core;

/** A weather alert in force at a point. */
public final class Alert
{
    public final String text;
    /**
     * Held as the raw string it was given; no date parsing happens here.
     */
    public final String validEnd;
    public final String type;
    public final String code;

    Alert(Builder builder)
    {
        text = builder.text;
        validEnd = builder.validEnd;
        type = builder.type;
        code = builder.code;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        String text;
        String validEnd;
        String type;
        String code;

        public Builder text(String text)
        {
            this.text = text;
            return this;
        }

        public Builder validEnd(String validEnd)
        {
            this.validEnd = validEnd;
            return this;
        }

        public Builder type(String type)
        {
            this.type = type;
            return this;
        }

        public Builder code(String code)
        {
            this.code = code;
            return this;
        }

        /**
         * Any setter not called leaves its field null, since nothing is checked before the Alert
         * is made.
         */
        public Alert build()
        {
            return new Alert(this);
        }
    }
}
