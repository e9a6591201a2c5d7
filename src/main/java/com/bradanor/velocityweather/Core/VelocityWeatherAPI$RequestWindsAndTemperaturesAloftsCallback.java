/*
 * Callback for a list of winds and temperatures aloft entries, paired with a Throwable for any
 * failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestWindsAndTemperaturesAloftsCallback
{
	void onResponse(final List<WindsAndTemperaturesAloft> alofts, final Throwable error);
}
