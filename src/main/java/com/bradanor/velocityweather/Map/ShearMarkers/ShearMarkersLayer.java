/*
 * Requests the shear markers once on load and draws each one as a red dot with shear and width
 * lines. The answer is applied on the main looper.
 */
package com.bradanor.velocityweather.Map.ShearMarkers;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Core.ShearMarker;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Radar-detected rotation, which the layer requests itself: a dot per shear marker.
 */
public class ShearMarkersLayer extends MarkerLayer
{
	private boolean loaded;

	@Override
	protected void layerDidLoad(LayerOptions options)
	{
		loaded = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		VelocityWeatherAPI.requestShearMarkers((markers, error) -> handler.post(() -> {
			// Drops the answer if the layer was unloaded before it arrived, since addPoint could
			// then no longer reach a context.
			if (loaded && markers != null)
				for (ShearMarker marker : markers)
					addPoint(marker.coordinate, Color.RED, "Shear marker", line("Shear", marker.shear) + line("Width", marker.width));
		}));
	}

	@Override
	protected void layerDidUnload()
	{
		loaded = false;
		super.layerDidUnload();
	}
}
