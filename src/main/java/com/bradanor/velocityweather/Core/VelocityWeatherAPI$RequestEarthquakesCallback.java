/*
 * Callback for a list of earthquakes, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestEarthquakesCallback
{
	void onResponse(final List<Earthquake> earthquakes, final Throwable error);
}
