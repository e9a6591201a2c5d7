package com.bradanor.velocityweather.Map.StormVectors;

import com.bradanor.velocityweather.Core.StormVector;

import java.util.List;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * The storm cell vectors to draw, with the ranking of their types.
 */
public class StormVectorsLayerOptions extends LayerOptions
{
	final List<StormVector> vectors;
	final List<String> strengths;

	public StormVectorsLayerOptions(List<StormVector> vectors)
	{
		this(vectors, null);
	}

	/**
	 * @param strengths the storm types strongest first; a vector's colour tells its rank
	 */
	public StormVectorsLayerOptions(List<StormVector> vectors, List<String> strengths)
	{
		this.vectors = vectors;
		this.strengths = strengths;
	}
}
