/*
 * Bundles the map extension, the z-index for a new layer and the callback told when that layer
 * loads.
 */
package com.bradanor.velocityweather.Map;

final class MapProductRequest
{
	final WeatherMapExt extension;
	public float zIndex;
	public WeatherMapExt.MapProductCallback productCallback;

	public MapProductRequest(
			WeatherMapExt extension,
			float zIndex,
			WeatherMapExt.MapProductCallback callback)
	{
		this.extension = extension;
		this.zIndex = zIndex;
		this.productCallback = callback;
	}

}
