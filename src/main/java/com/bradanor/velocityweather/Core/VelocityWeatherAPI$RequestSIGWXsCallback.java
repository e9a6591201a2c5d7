/*
 * Callback for a list of SIGWX entries, paired with a Throwable for any failure.
 */
package com.bradanor.velocityweather.Core;

import java.util.List;

public interface VelocityWeatherAPI$RequestSIGWXsCallback
{
	void onResponse(final List<SIGWX> sigwxs, final Throwable error);
}
