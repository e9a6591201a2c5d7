/*
 * A home-page tile typed STD_TWITTER that pairs a Twitter source with a title, text and portrait
 * and landscape images.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$TwitterTile extends SybeMexConfig$HomePage$Tile
	{
		public final SybeMexConfig$Twitter twitter;
		public final String title;
		public final String text;
		public final String image;
		public final String landscape_image;
		
		/**
		 * In this parameter list, size comes before image and landscape_image, unlike in the other
		 * tiles.
		 */
		SybeMexConfig$HomePage$TwitterTile(SybeMexConfig$Twitter twitter, String title, String text, SybeMexConfig$HomePage$Tile$TileSize size, String image, String landscape_image) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_TWITTER, size);
			
			this.twitter = twitter;
			this.title = title;
			this.text = text;
			this.image = image;
			this.landscape_image = landscape_image;
		}

	}
