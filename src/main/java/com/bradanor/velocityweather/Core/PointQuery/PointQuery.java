package com.bradanor.velocityweather.Core.PointQuery;

/** The value of a map product at one point, under the product's name. */
public abstract class PointQuery
{
    public final String name;

    PointQuery(String name)
    {
        this.name = name;
    }
}
