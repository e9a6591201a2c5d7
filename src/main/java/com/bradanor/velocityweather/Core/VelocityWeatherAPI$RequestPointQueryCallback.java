package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.PointQuery.PointQuery;

public interface VelocityWeatherAPI$RequestPointQueryCallback
{
	/**
	 * Receives the point query of productCode, with the error parameter reporting a failure.
	 */
	void onResponse(final String productCode, final PointQuery query, final Throwable error);

	/**
	 * A failure reported before any product was asked for.
	 */
	default void onResponse(final PointQuery query, final Throwable error)
	{
		onResponse(null, query, error);
	}
}
