/*
 * A home-page tile that holds one ad; the one-argument Tile constructor sets its size to HALF.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$AdTile extends SybeMexConfig$HomePage$Tile{
		public final SybeMexConfig$Ad ad;
		SybeMexConfig$HomePage$AdTile(SybeMexConfig$Ad ad) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_ADS);
			this.ad = ad;
		}
	}
