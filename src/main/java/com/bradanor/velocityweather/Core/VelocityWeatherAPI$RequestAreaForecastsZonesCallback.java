/*
 * Callback for a list of area forecast zones, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestAreaForecastsZonesCallback
{
	void onResponse(final List<AreaForecastsZone> zones, final Throwable error);
}
