/*
 * Callback for a list of shear markers, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestShearMarkersCallback
{
	void onResponse(final List<ShearMarker> markers, final Throwable error);
}
