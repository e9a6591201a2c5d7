/*
 * Empty default callbacks for per-location data events. Subclasses override only what they need.
 * Most data kinds get a will/did pair around an update.
 */
package com.sybemex.forecastsdk.models;

public class BSLocationListener {

    /**
     * Timezone has only a did callback, with no will counterpart.
     */
    protected void didUpdateTimezone() {}

    protected void locationChanged() {}

    protected void locationNameChanged() {}

    protected void didUpdateDailyForecast() {}

    protected void didUpdateHourlyForecast() {}

    protected void didUpdateSunEvents() {}

    protected void didUpdateCurrentConditions() {}

    protected void didUpdateTodayForecast() {}

    protected void didUpdateMoonPhases() {}

    protected void didUpdateAlerts() {}

    protected void willUpdateDailyForecast() {}

    protected void willUpdateHourlyForecast() {}

    protected void willUpdateSunEvents() {}

    protected void willUpdateCurrentConditions() {}

    protected void willUpdateTodayForecast() {}

    protected void willUpdateMoonPhases() {}

    protected void willUpdateAlerts() {}

    /** The current conditions or the alerts of the location have been loaded. */
    protected void onWeatherLoaded(BSLocationModel location) {}

}
