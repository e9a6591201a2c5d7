/*
 * Immutable holder for a city's name, code and coordinates. toString returns only the name, so an
 * ArrayAdapter or similar list shows just the city name.
 */
package com.bradanor.mobilemet.activities;

final class CityInfo
{
    public final String name;
    public final String code;
    public final double latitude;
    public final double longitude;

    public CityInfo(String name, double latitude, double longitude, String code)
    {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.code = code;
    }

    @Override
    public final String toString()
    {
        return name;
    }
}
