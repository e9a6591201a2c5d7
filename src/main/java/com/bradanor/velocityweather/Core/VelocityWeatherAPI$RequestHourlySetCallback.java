/*
 * Callback for a list of hourly forecasts, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestHourlySetCallback
{
	void onResponse(final List<HourlyForecast> forecasts, final Throwable error);
}
