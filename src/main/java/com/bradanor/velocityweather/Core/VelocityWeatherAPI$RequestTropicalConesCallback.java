/*
 * Callback for a list of tropical cyclone cones, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestTropicalConesCallback
{
	void onResponse(final List<TropicalCyclone.Cone> cones, final Throwable error);
}
