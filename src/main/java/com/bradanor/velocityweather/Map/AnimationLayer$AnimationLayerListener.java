package com.bradanor.velocityweather.Map;

/**
 * Told when an animation layer's product instances have been reloaded.
 */
public interface AnimationLayer$AnimationLayerListener
{
	void onProductInstancesUpdated(AnimationLayer layer);
}
