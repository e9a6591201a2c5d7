package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.view.View;

/**
 * A still picture of a layer's markers, drawn over the map while the tile products animate.
 */
public abstract class AnimationView extends View
{
	protected final Layer layer;

	public AnimationView(Context context, Layer layer)
	{
		super(context);
		this.layer = layer;
	}
}
