/*
 * Carries the model tracks of the one storm that SpaghettiPlotLayer reads in layerDidLoad after
 * casting its options to this type.
 */
package com.bradanor.velocityweather.Map.SpaghettiPlots;

import com.bradanor.velocityweather.Core.SpaghettiPlot;
import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The model tracks of one storm.
 */
public class SpaghettiPlotLayerOptions extends LayerOptions
{
	final SpaghettiPlot spaghettiPlot;

	public SpaghettiPlotLayerOptions(SpaghettiPlot spaghettiPlot)
	{
		this.spaghettiPlot = spaghettiPlot;
	}
}
