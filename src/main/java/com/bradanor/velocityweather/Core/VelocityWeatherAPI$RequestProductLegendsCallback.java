package com.bradanor.velocityweather.Core;

public interface VelocityWeatherAPI$RequestProductLegendsCallback
{
	/**
	 * Receives the legends of a product, with the error parameter reporting a failure.
	 */
	void onResponse(final ProductLegends legends, final Throwable error);
}
