package com.bradanor.velocityweather.Map;

/**
 * Options a layer is loaded with; subclasses add the layer's data.
 */
public class LayerOptions
{
	float zIndex;

	public LayerOptions()
	{
	}

	public LayerOptions zIndex(float zIndex)
	{
		this.zIndex = zIndex;
		return this;
	}
}
