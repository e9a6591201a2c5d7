/*
 * The three tile widths; Tile.getSizeString maps both null and HALF to "half".
 */
package com.bradanor.mobilemet.utils.config;

public enum SybeMexConfig$HomePage$Tile$TileSize {
		QUARTER,
		HALF, 
		FULL
	}
