/*
 * A home-page map tile that carries only a label and a size, typed STD_MAP.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$MapTile extends SybeMexConfig$HomePage$Tile
	{
		public final String label;
		
		public SybeMexConfig$HomePage$MapTile(String label, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_MAP, size);
			
			this.label = label;
		}
	}
