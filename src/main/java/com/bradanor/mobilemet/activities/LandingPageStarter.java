/*
 * Polls whether the weather image lookup table has loaded; once it has, it clears the activity's
 * slow-start flag and proceeds to the main screen, otherwise it reposts itself on the activity's
 * handler.
 */
package com.bradanor.mobilemet.activities;

import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;

final class LandingPageStarter implements Runnable
{
    final LandingPageActivity activity;

    private LandingPageStarter(LandingPageActivity activity)
    {
        this.activity = activity;
    }

    LandingPageStarter(LandingPageActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void run()
    {
        if (WeatherImageLookupTable.isLoaded()) {
            activity.slowStartPending = false;
            activity.proceedToMain();
        } else {
            // Retries every 200 ms, with no retry limit, until the table reports loaded.
            activity.handler.postDelayed(this, 200L);
        }
    }
}
