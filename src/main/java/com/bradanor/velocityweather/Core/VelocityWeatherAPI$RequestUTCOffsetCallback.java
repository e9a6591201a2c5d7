/*
 * Callback for a single UTCOffset result, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestUTCOffsetCallback
{
	void onResponse(final UTCOffset offset, final Throwable error);
}
