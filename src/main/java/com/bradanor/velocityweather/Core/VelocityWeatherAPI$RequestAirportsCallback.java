/*
 * Callback for a list of airports; on failure or cancellation the list is null and the Throwable
 * is set.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestAirportsCallback
{
	void onResponse(final List<Airport> airports, final Throwable error);
}
