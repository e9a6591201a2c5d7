package com.bradanor.mobilemet.utils.config;

/**
 * Represents a single tile in the home page. One tile can be a feed tile, an ad tile, a media tile, etc.
 * 
 */
public class SybeMexConfig$HomePage$Tile {
	
	public final SybeMexConfig$HomePage$Tile$Type type;
	/**
	 * columnIndex starts at 0 and is public and mutable.
	 */
	public int columnIndex = 0;
	
	public final SybeMexConfig$HomePage$Tile$TileSize size;
	
	SybeMexConfig$HomePage$Tile(SybeMexConfig$HomePage$Tile$Type type, SybeMexConfig$HomePage$Tile$TileSize size) {
		this.type = type;
		this.size = size;
	}
	
	/**
	 * Tiles built this way, such as ad tiles, are always HALF.
	 */
	SybeMexConfig$HomePage$Tile(SybeMexConfig$HomePage$Tile$Type type) {
		this.type = type;
		this.size = SybeMexConfig$HomePage$Tile$TileSize.HALF;
	}
	
	/**
	 * @return Returns a string of the size
	 */
	public String getSizeString() {
		// Both null and HALF give half.
		if (size == null)
			return "half";
		else if (size == SybeMexConfig$HomePage$Tile$TileSize.QUARTER)
			return "quarter";
		else if (size == SybeMexConfig$HomePage$Tile$TileSize.FULL)
			return "full";
		else return "half";
	}
}
