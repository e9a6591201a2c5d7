/*
 * Carries the report list that LSRLayer loops over in layerDidLoad without a null check, so the
 * list must not be null.
 */
package com.bradanor.velocityweather.Map.LSR;

import com.bradanor.velocityweather.Core.LocalStormReport;

import java.util.List;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The local storm reports to draw.
 */
public class LSRLayerOptions extends LayerOptions
{
	final List<LocalStormReport> reports;

	public LSRLayerOptions(List<LocalStormReport> reports)
	{
		this.reports = reports;
	}
}
