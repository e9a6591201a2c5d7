package com.bradanor.velocityweather.Map;

/**
 * Told when a layer has reloaded its data; error is null on success.
 */
public interface Layer$RefreshLayerCallback
{
	void onLayerRefreshed(Layer layer, Throwable error);
}
