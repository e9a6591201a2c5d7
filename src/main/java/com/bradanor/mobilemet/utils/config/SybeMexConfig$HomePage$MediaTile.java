/*
 * A home-page media tile typed STD_MEDIA; its media field has no access modifier, so only this
 * package can read it.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$MediaTile extends SybeMexConfig$HomePage$Tile
	{	
		final SybeMexConfig$Media media;
		
		SybeMexConfig$HomePage$MediaTile(SybeMexConfig$Media media, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_MEDIA, size);
			
			this.media = media;
		}
	}
