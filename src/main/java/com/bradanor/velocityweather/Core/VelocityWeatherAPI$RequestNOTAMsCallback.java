/*
 * Callback for a list of NOTAMStation entries, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestNOTAMsCallback
{
	void onResponse(final List<NOTAMStation> stations, final Throwable error);
}
