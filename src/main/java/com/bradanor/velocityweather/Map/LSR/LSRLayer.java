/*
 * Draws each local storm report as a yellow dot. Its title is the report type, followed by the
 * magnitude when there is one.
 */
package com.bradanor.velocityweather.Map.LSR;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.LocalStormReport;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Local storm reports: a dot per spotter report with its type, place and text.
 */
public class LSRLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		LSRLayerOptions options = (LSRLayerOptions) layerOptions;
		// The body starts with a "city, state" line only when the city is known, then the report
		// text; either part is empty when missing.
		for (LocalStormReport report : options.reports)
			addPoint(report.coordinate, Color.YELLOW, report.type + (report.magnitude != null ? " " + report.magnitude : ""),
					(report.city != null ? report.city + ", " + report.state + "\n" : "") + (report.text != null ? report.text : ""));
	}
}
