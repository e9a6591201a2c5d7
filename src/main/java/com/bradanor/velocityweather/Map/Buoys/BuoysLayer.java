/*
 * Turns each buoy from BuoysLayerOptions into one cyan dot through MarkerLayer.addPoint, titled
 * with the buoy's name or, when it has none, its station id.
 */
package com.bradanor.velocityweather.Map.Buoys;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.Buoy;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Buoy observations: a dot per buoy with its water, wave and wind readings.
 */
public class BuoysLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		BuoysLayerOptions options = (BuoysLayerOptions) layerOptions;
		// A missing reading adds no line, because line returns an empty string for a null value.
		for (Buoy buoy : options.buoys)
			addPoint(buoy.coordinate, Color.CYAN, "Buoy " + (buoy.name != null ? buoy.name : buoy.stationId),
					line("Water temperature", buoy.waterTemperature) + line("Wave height", buoy.waveHeight)
							+ line("Wind", buoy.windSpeed) + line("Pressure", buoy.pressure));
	}
}
