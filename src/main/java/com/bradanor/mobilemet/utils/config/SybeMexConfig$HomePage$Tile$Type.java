package com.bradanor.mobilemet.utils.config;

/**
 * Represents the type of tile that it is in the home page.
 */
public enum SybeMexConfig$HomePage$Tile$Type {
		/**
		 * Each tile class fixes its type, except WebViewTile, which takes it from the caller.
		 */
		STD_ALERTS,
		STD_RSS,
		STD_TWITTER,
		STD_MAP,
		STD_WEB,
		STD_EXTWEB,
		STD_MEDIA,
		STD_UGC,
		STD_FORECAST,
		STD_ADS,
		STD_RSS_ARTICLE,
	}
