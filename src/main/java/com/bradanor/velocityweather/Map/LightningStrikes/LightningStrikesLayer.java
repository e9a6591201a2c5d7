/*
 * Requests recent strikes and redraws them as dots, and asks again every 60 seconds when
 * auto-refresh is on. The answer is posted to the main looper, where show replaces the previous
 * dots. An answer that arrives after unload does nothing.
 */
package com.bradanor.velocityweather.Map.LightningStrikes;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Core.LightningStrike;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

import java.util.List;

/**
 * Recent lightning strikes, which the layer requests itself: a dot per strike, yellow when it is
 * under 15 minutes old; its callout gives the strike's time and intensity.
 */
public class LightningStrikesLayer extends MarkerLayer implements Runnable
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoRefresh;
	private boolean loaded;

	@Override
	protected void layerDidLoad(LayerOptions options)
	{
		autoRefresh = ((LightningStrikesLayerOptions) options).autoRefresh;
		loaded = true;
		// The first request goes out at once; run then schedules the next one itself.
		run();
	}

	@Override
	public void run()
	{
		VelocityWeatherAPI.requestLightningStrikes((strikes, error) -> handler.post(() -> show(strikes)));
		if (autoRefresh)
			handler.postDelayed(this, 60000);
	}

	private void show(List<LightningStrike> strikes)
	{
		if (!loaded || strikes == null)
			return;
		// Removes the previous batch's markers, so each answer replaces the shown strikes instead
		// of adding to them.
		super.layerDidUnload();
		long now = System.currentTimeMillis();
		// A strike under 900000 ms (15 minutes) old is yellow, any other is orange; a strike
		// without a date is orange.
		for (LightningStrike strike : strikes)
			addPoint(strike.coordinate, strike.date != null && now - strike.date.getTime() < 900000 ? Color.YELLOW : Color.rgb(255, 140, 0),
					"Lightning", (strike.date != null ? strike.date + "\n" : "") + "Intensity " + strike.intensity + " kA");
	}

	@Override
	protected void layerDidUnload()
	{
		loaded = false;
		// Cancels the pending 60-second repeat, so no new request is made after unload.
		handler.removeCallbacks(this);
		super.layerDidUnload();
	}
}
