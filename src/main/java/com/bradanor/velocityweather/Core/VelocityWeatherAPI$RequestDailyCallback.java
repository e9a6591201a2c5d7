/*
 * Callback for a single daily forecast, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestDailyCallback
{
	void onResponse(final DailyForecast forecast, final Throwable error);
}
