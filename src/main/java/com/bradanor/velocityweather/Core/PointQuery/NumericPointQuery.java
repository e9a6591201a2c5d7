package com.bradanor.velocityweather.Core.PointQuery;

import com.bradanor.velocityweather.Core.DataValue;

/** A number with units, and the prefix the product puts before it (null when none). */
public final class NumericPointQuery extends PointQuery
{
    public final DataValue value;
    public final String prefix;

    public NumericPointQuery(String name, DataValue value)
    {
        this(name, value, null);
    }

    public NumericPointQuery(String name, DataValue value, String prefix)
    {
        super(name);
        this.value = value;
        this.prefix = prefix;
    }
}
