/*
 * Callback for a list of shear marker instances, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestShearMarkerInstancesCallback
{
	void onResponse(final List<ShearMarker.Instance> instances, final Throwable error);
}
