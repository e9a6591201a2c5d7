/*
 * A home-page forecast tile that carries only a label and a size, typed STD_FORECAST.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$ForecastTile extends SybeMexConfig$HomePage$Tile
	{
		public final String label;
		
		SybeMexConfig$HomePage$ForecastTile(String label, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_FORECAST, size);
			
			this.label = label;
		}
	}
