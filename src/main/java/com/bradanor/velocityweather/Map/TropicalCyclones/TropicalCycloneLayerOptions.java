/*
 * Carries the cyclone that TropicalCycloneLayer reads when it loads its markers.
 */
package com.bradanor.velocityweather.Map.TropicalCyclones;

import com.bradanor.velocityweather.Core.TropicalCyclone;
import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The tropical cyclone to draw.
 */
public class TropicalCycloneLayerOptions extends LayerOptions
{
	/**
	 * Read directly by the layer in the same package.
	 */
	final TropicalCyclone tropicalCyclone;

	public TropicalCycloneLayerOptions(TropicalCyclone tropicalCyclone)
	{
		this.tropicalCyclone = tropicalCyclone;
	}
}
