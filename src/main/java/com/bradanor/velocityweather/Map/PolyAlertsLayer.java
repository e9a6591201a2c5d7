/*
 * Requests the warning and watch polygons and draws each alert that has points as an outlined,
 * translucent polygon. The answer is applied on the main looper and ignored once loaded is false.
 */
package com.bradanor.velocityweather.Map;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Core.PolyAlert;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The NWS warning and watch polygons, in the colour of their alert code.
 */
final class PolyAlertsLayer extends Layer
{
	private final List<Polygon> polygons = new ArrayList<>();
	private boolean loaded;
	/**
	 * Kept so that polygons arriving after a setVisible call start in the right state.
	 */
	private boolean polygonsVisible = true;

	@Override
	protected void layerDidLoad(LayerOptions options)
	{
		loaded = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		VelocityWeatherAPI.requestPolyAlerts((alerts, error) -> handler.post(() -> {
			if (!loaded || alerts == null)
				return;
			for (PolyAlert alert : alerts)
			{
				// An alert without a colour is drawn in opaque grey.
				int color = alert.color != null ? alert.color : 0xFF808080;
				// For an opaque colour the fill keeps red, green and blue and sets alpha to 0x40;
				// for example 0xFFFF0000 fills as 0x40FF0000.
				if (alert.points != null && !alert.points.isEmpty())
					polygons.add(getGoogleMap().addPolygon(new PolygonOptions().addAll(alert.points).strokeColor(color)
							.fillColor(color & 0x40FFFFFF).zIndex(getZIndex()).visible(polygonsVisible)));
			}
		}));
	}

	@Override
	protected void layerDidUnload()
	{
		loaded = false;
		for (Polygon polygon : polygons)
			polygon.remove();
		polygons.clear();
	}

	@Override
	protected void setVisible(boolean visible)
	{
		super.setVisible(visible);
		polygonsVisible = visible;
		for (Polygon polygon : polygons)
			polygon.setVisible(visible);
	}
}
