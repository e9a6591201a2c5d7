/*
 * The three size choices for an ad tile: standard, double or full.
 */
package com.bradanor.mobilemet.utils.config;

public enum SybeMexConfig$HomePage$AdTile$AdTileSize
	{
		STANDARD,
		DOUBLE,
		FULL;
	}
