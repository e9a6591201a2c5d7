/*
 * Draws one tropical cyclone as markers when the layer loads: each forecast point of its cone gets
 * its classification symbol and a callout of name, class, winds and time, and each past-track
 * point gets a white dot titled with the name.
 */
package com.bradanor.velocityweather.Map.TropicalCyclones;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.TropicalCyclone;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * One tropical cyclone: its forecast points with the symbol of their classification, and the small
 * dots of its past track.
 */
public class TropicalCycloneLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions options)
	{
		TropicalCyclone cyclone = ((TropicalCycloneLayerOptions) options).tropicalCyclone;
		// Both marker kinds are 24 dp square, turned into pixels by the screen density: at density
		// 2.0 that is 48 px.
		int size = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		// A missing cone, history or point list skips only that group of markers.
		if (cyclone.cone != null && cyclone.cone.tropicalPoints != null)
			for (TropicalCyclone.Point point : cyclone.cone.tropicalPoints)
				addPoint(point.coordinate, TropicalCycloneResources.getBasePointBitmap(getContext(), point.classificationValue, size),
						cyclone.name + " " + (point.classificationText != null ? point.classificationText : ""),
						line("Maximum wind", point.windMaxSustained) + line("Gusts", point.windGust) + (point.time != null ? point.time : ""));
		if (cyclone.history != null && cyclone.history.tropicalPoints != null)
			for (TropicalCyclone.Point point : cyclone.history.tropicalPoints)
				addPoint(point.coordinate, TropicalCycloneResources.getHistoryPointBitmap(size, size, Color.WHITE),
						cyclone.name, point.time != null ? point.time.toString() : "");
	}
}
