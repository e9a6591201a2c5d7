/*
 * Draws each storm cell as a dot, coloured by where its type stands in the options' strength list
 * and titled with its identifier and type.
 */
package com.bradanor.velocityweather.Map.StormVectors;

import android.graphics.Color;

import com.bradanor.velocityweather.Core.StormVector;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MarkerLayer;

/**
 * Storm cells: a dot per cell, coloured by the rank of its type, with its motion and hail.
 */
public class StormVectorsLayer extends MarkerLayer
{
	@Override
	protected void layerDidLoad(LayerOptions layerOptions)
	{
		StormVectorsLayerOptions options = (StormVectorsLayerOptions) layerOptions;
		int[] colors = { Color.MAGENTA, Color.RED, Color.rgb(255, 140, 0), Color.YELLOW };
		for (StormVector vector : options.vectors)
		{
			// indexOf gives the first match; a type that is not listed, or having no list at all,
			// gives -1 and light grey.
			int rank = options.strengths != null ? options.strengths.indexOf(vector.type) : -1;
			// Ranks share colours in pairs: 0–1 magenta, 2–3 red, 4–5 orange, 6 and above yellow.
			// For example, rank 9 gives 4, which is clamped to 3.
			addPoint(vector.coordinate, rank < 0 ? Color.LTGRAY : colors[Math.min(rank / 2, colors.length - 1)],
					"Storm " + vector.identifier + (vector.type != null ? " (" + vector.type + ")" : ""),
					line("Heading", vector.heading) + line("Speed", vector.speed) + line("Hail", vector.hailSize) + line("Top", vector.top));
		}
	}
}
