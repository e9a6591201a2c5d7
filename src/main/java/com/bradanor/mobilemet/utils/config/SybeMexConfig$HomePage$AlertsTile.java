/*
 * A home-page alerts tile with an image, an optional landscape image and a label, typed STD_ALERTS
 * with the size the caller gives.
 */
package com.bradanor.mobilemet.utils.config;

import android.graphics.Bitmap;

public class SybeMexConfig$HomePage$AlertsTile extends SybeMexConfig$HomePage$Tile
	{
		public final String image;
		public final String label;
		public final String landscape_image;
		
		/**
		 * The only non-final field; the constructors leave it null.
		 */
		public Bitmap bitmap;
		
		/**
		 * Delegates with a null landscape image.
		 */
		public SybeMexConfig$HomePage$AlertsTile(String image, String label, SybeMexConfig$HomePage$Tile$TileSize size) {
			this(image, null, label, size);
		}
		
		public SybeMexConfig$HomePage$AlertsTile(String image, String landscape_image, String label, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_ALERTS, size);
			
			this.image = image;
			this.label = label;
			this.landscape_image = landscape_image;
		}
	}
