/*
 * Integer codes CITY and ADDRESS that callers pass in to choose the geocode lookup type.
 */
package com.bradanor.mobilemet.activities;

final class SearchMode
{
    public static final int ADDRESS = 2;
    public static final int CITY = 1;

    private static final int[] ALL_MODES = new int[] { CITY, ADDRESS };

    protected SearchMode()
    {
        super();
    }
}
