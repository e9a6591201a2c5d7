package com.bradanor.velocityweather.Map.Sensors;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.Station;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Sensor stations: basic mode shows their names, advanced mode their id and elevation too.
 */
public class SensorsLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		SensorsLayerOptions options = (SensorsLayerOptions) layerOptions;
		for (Station station : options.stations)
			addPoint(station.coordinate, options.mode == 0 ? Color.GREEN : Color.MAGENTA, station.name,
					options.mode == 0 ? "" : "ID " + station.stationId + "\n" + line("Elevation", station.elevation));
	}
}
