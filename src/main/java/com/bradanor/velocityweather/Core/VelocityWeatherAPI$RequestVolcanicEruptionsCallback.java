/*
 * Callback for a list of volcanic eruptions, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestVolcanicEruptionsCallback
{
	void onResponse(final List<VolcanicEruption> eruptions, final Throwable error);
}
