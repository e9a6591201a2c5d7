/*
 * Callback for a single hourly forecast, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestHourlyCallback
{
	void onResponse(final HourlyForecast forecast, final Throwable error);
}
