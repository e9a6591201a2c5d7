package com.bradanor.velocityweather.Map.Sensors;

import com.bradanor.velocityweather.Core.Station;

import java.util.List;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The sensor stations to draw and how much to tell of them.
 */
public class SensorsLayerOptions extends LayerOptions
{
	final List<Station> stations;
	final int mode;

	/**
	 * @param mode 0 for the basic sensors (names only), 1 for the advanced ones (id and elevation too)
	 */
	public SensorsLayerOptions(List<Station> stations, int mode)
	{
		this.stations = stations;
		this.mode = mode;
	}
}
