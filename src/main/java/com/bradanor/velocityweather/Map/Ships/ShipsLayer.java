/*
 * Draws each ship as a white dot titled "Ship", with temperature, wave height, wind and visibility
 * lines; a missing reading adds no line.
 */
package com.bradanor.velocityweather.Map.Ships;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.Ship;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Ship observations: a dot per ship with its readings.
 */
public class ShipsLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		ShipsLayerOptions options = (ShipsLayerOptions) layerOptions;
		// options.ships must not be null, as it is looped over without a check.
		for (Ship ship : options.ships)
			addPoint(ship.coordinate, Color.WHITE, "Ship", line("Temperature", ship.temperature)
					+ line("Wave height", ship.waveHeight) + line("Wind", ship.windSpeed) + line("Visibility", ship.visibility));
	}
}
