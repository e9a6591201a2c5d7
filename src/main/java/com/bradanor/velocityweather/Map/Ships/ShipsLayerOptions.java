/*
 * Carries the ship list that ShipsLayer reads in layerDidLoad after casting its options to this
 * type.
 */
package com.bradanor.velocityweather.Map.Ships;

import com.bradanor.velocityweather.Core.Ship;

import java.util.List;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The ship observations to draw.
 */
public class ShipsLayerOptions extends LayerOptions
{
	final List<Ship> ships;

	public ShipsLayerOptions(List<Ship> ships)
	{
		this.ships = ships;
	}
}
