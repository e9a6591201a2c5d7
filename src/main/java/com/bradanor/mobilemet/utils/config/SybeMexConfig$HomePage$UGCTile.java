/*
 * A home-page tile typed STD_UGC with an image, an optional landscape image and a bitmap that
 * starts null.
 */
package com.bradanor.mobilemet.utils.config;

import android.graphics.Bitmap;

public class SybeMexConfig$HomePage$UGCTile extends SybeMexConfig$HomePage$Tile
	{
		public final String image;
		public final String landscape_image;
		
		public Bitmap bitmap;
		
		/**
		 * Delegates with a null landscape image.
		 */
		public SybeMexConfig$HomePage$UGCTile(String image, SybeMexConfig$HomePage$Tile$TileSize size) {
			this(image, null, size);
		}
		
		public SybeMexConfig$HomePage$UGCTile(String image, String landscape_image, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_UGC, size);
			
			this.image = image;
			this.landscape_image = landscape_image;
		}
	}
