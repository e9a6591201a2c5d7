/*
 * Carries the buoy list that BuoysLayer reads in layerDidLoad after casting its options to this
 * type.
 */
package com.bradanor.velocityweather.Map.Buoys;

import com.bradanor.velocityweather.Core.Buoy;

import java.util.List;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The buoy observations to draw.
 */
public class BuoysLayerOptions extends LayerOptions
{
	final List<Buoy> buoys;

	public BuoysLayerOptions(List<Buoy> buoys)
	{
		this.buoys = buoys;
	}
}
