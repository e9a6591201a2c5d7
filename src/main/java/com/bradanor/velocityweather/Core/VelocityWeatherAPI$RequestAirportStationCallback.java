/*
 * Callback for a single airport result, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestAirportStationCallback
{
	void onResponse(final Airport airport, final Throwable error);
}
