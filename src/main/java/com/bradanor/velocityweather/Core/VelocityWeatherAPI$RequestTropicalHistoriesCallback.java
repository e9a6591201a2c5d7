/*
 * Callback for a list of tropical cyclone histories, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestTropicalHistoriesCallback
{
	void onResponse(final List<TropicalCyclone.History> histories, final Throwable error);
}
