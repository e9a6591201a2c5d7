/*
 * Callback for a list of daily forecasts, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestDailySetCallback
{
	void onResponse(final List<DailyForecast> forecasts, final Throwable error);
}
