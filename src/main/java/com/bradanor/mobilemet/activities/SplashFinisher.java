/*
 * Polling runnable for SplashScreenActivity. Once the weather image lookup table is loaded, it
 * finishes the activity with no exit animation; until then it re-posts itself every 200 ms on the
 * activity's handler.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;

final class SplashFinisher implements Runnable
{
    final SplashScreenActivity activity;

    private SplashFinisher(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    SplashFinisher(SplashScreenActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        if (WeatherImageLookupTable.isLoaded()) {
            activity.finish();
            // Must come right after finish to replace the closing transition with none.
            activity.overridePendingTransition(0, 0);
        } else {
            activity.handler.postDelayed(this, 200L);
        }
    }
}
