/*
 * Draws one reconnaissance mission: an orange dot for each flight-level point, with altitude, wind
 * and temperature, and a red dot for each vortex report, with its maximum temperature. Either list
 * may be null, and then it adds nothing.
 */
package com.bradanor.velocityweather.Map.HurricaneHunters;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.HurricaneHunter;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * A hurricane hunter mission: its flight-level observations along the track and its vortex reports.
 */
public class HurricaneHunterLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		HurricaneHunterLayerOptions options = (HurricaneHunterLayerOptions) layerOptions;
		HurricaneHunter mission = options.hurricaneHunter;
		// Every flight point gets the same title, built from the aircraft id and mission name;
		// only the body differs from point to point.
		if (mission.hunterPoints != null)
			for (HurricaneHunter.Point point : mission.hunterPoints)
				addPoint(point.coordinate, Color.rgb(255, 140, 0), "Flight " + mission.aircraftId + " " + mission.missionName,
						line("Altitude", point.altitude) + line("Wind", point.windSpeed) + line("Temperature", point.temperature));
		if (mission.vortexReports != null)
			for (HurricaneHunter.VortexReport report : mission.vortexReports)
				addPoint(report.coordinate, Color.RED, "Vortex report " + mission.missionName, line("Maximum temperature", report.temperatureMax));
	}
}
