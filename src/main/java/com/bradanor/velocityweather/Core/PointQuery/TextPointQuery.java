/*
 * Carries a point query whose value is plain text under the product's name.
 */
package com.bradanor.velocityweather.Core.PointQuery;

/** A text value. */
public final class TextPointQuery extends PointQuery
{
    public final String text;

    public TextPointQuery(String name, String text)
    {
        super(name);
        this.text = text;
    }
}
