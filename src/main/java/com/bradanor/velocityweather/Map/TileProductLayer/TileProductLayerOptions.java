package com.bradanor.velocityweather.Map.TileProductLayer;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * A tiled product (code + configuration) and how it animates.
 */
public class TileProductLayerOptions extends LayerOptions
{
	final String code;
	final String config;
	final float opacity;
	final float timestep;
	final boolean animated;
	String name;
	float maxAge;
	int instancesLimit;

	/**
	 * @param timestep minutes between the instances animated
	 */
	public TileProductLayerOptions(String code, String config, float opacity, float timestep, boolean animated)
	{
		this.code = code;
		this.config = config;
		this.opacity = opacity;
		this.timestep = timestep;
		this.animated = animated;
		this.name = code;
	}

	public TileProductLayerOptions name(String name)
	{
		this.name = name;
		return this;
	}

	/**
	 * @param maxAge hours back the animated instances reach; 0 for all
	 */
	public TileProductLayerOptions maxAge(float maxAge)
	{
		this.maxAge = maxAge;
		return this;
	}

	/**
	 * @param instancesLimit most instances animated; 0 for no limit
	 */
	public TileProductLayerOptions instancesLimit(int instancesLimit)
	{
		this.instancesLimit = instancesLimit;
		return this;
	}
}
