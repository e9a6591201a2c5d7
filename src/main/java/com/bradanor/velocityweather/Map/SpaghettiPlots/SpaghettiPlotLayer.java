package com.bradanor.velocityweather.Map.SpaghettiPlots;

import com.bradanor.velocityweather.Core.SpaghettiPlot;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * The forecast tracks of one storm, one per model: the model's points in the model's colour.
 */
public class SpaghettiPlotLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions options)
	{
		SpaghettiPlot plot = ((SpaghettiPlotLayerOptions) options).spaghettiPlot;
		for (SpaghettiPlot.Model model : plot.models)
			if (model.points != null)
				for (SpaghettiPlot.Model.Point point : model.points)
					addPoint(point.coordinate, model.color, "Model " + model.name, point.date != null ? point.date.toString() : "");
	}
}
