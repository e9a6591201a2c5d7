/*
 * Carries a point query's direction, magnitude or both; the two shorter constructors delegate to
 * the full one, filling the missing part with null, or 0 for direction.
 */
package com.bradanor.velocityweather.Core.PointQuery;

import com.bradanor.velocityweather.Core.DataValue;

/** A direction (cardinal name and degrees), a magnitude, or both. */
public final class VectorPointQuery extends PointQuery
{
    public final String cardinalDirection;
    public final int direction;
    public final DataValue magnitude;

    public VectorPointQuery(String name, DataValue magnitude)
    {
        // A magnitude-only query gets direction 0, so test cardinalDirection for null to tell it
        // from a true 0 degrees.
        this(name, null, 0, magnitude);
    }

    public VectorPointQuery(String name, String cardinalDirection, int direction)
    {
        this(name, cardinalDirection, direction, null);
    }

    public VectorPointQuery(String name, String cardinalDirection, int direction, DataValue magnitude)
    {
        super(name);
        this.cardinalDirection = cardinalDirection;
        this.direction = direction;
        this.magnitude = magnitude;
    }
}
