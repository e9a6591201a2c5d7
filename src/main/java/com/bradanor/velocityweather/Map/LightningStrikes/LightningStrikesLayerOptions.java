package com.bradanor.velocityweather.Map.LightningStrikes;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * Whether the lightning layer asks for new strikes every minute while it is on the map.
 */
public class LightningStrikesLayerOptions extends LayerOptions
{
	final boolean autoRefresh;

	public LightningStrikesLayerOptions(boolean autoRefresh)
	{
		this.autoRefresh = autoRefresh;
	}
}
