/*
 * Callback for a single NOTAMStation, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestNOTAMStationCallback
{
	void onResponse(final NOTAMStation station, final Throwable error);
}
