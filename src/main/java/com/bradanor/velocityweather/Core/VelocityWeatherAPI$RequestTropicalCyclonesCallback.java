/*
 * Callback for a list of tropical cyclones, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestTropicalCyclonesCallback
{
	void onResponse(final List<TropicalCyclone> cyclones, final Throwable error);
}
