/*
 * Carries the one mission that HurricaneHunterLayer draws; the layer reads the field directly in
 * layerDidLoad after casting its options to this type.
 */
package com.bradanor.velocityweather.Map.HurricaneHunters;

import com.bradanor.velocityweather.Core.HurricaneHunter;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The reconnaissance mission to draw.
 */
public class HurricaneHunterLayerOptions extends LayerOptions
{
	final HurricaneHunter hurricaneHunter;

	public HurricaneHunterLayerOptions(HurricaneHunter hurricaneHunter)
	{
		this.hurricaneHunter = hurricaneHunter;
	}
}
