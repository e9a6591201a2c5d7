/*
 * Callback for one area forecast zone, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestAreaForecastCallback
{
	void onResponse(final AreaForecastsZone zone, final Throwable error);
}
