/*
 * A home-page tile that links to a web source and carries a label, an image, an optional landscape
 * image and a bitmap that starts null. Unlike the other tiles, it takes its type from the caller.
 */
package com.bradanor.mobilemet.utils.config;

import android.graphics.Bitmap;

/**
 * Config data for the webview tile.
 *
 */
public class SybeMexConfig$HomePage$WebViewTile extends SybeMexConfig$HomePage$Tile {
	
	public final String label;
	public final String image;
	public final String landscape_image;
	public final SybeMexConfig$Web www;
	
	public Bitmap bitmap;
	
	/**
	 * Delegates with a null landscape image.
	 */
	public SybeMexConfig$HomePage$WebViewTile(SybeMexConfig$HomePage$Tile$Type type, String label, String image, SybeMexConfig$Web www, SybeMexConfig$HomePage$Tile$TileSize size) {
		this(type, label, image, null, www, size);
	}
	
	public SybeMexConfig$HomePage$WebViewTile(SybeMexConfig$HomePage$Tile$Type type, String label, String image, String landscape_image, SybeMexConfig$Web www, SybeMexConfig$HomePage$Tile$TileSize size) {
		super(type, size);
		
		this.label = label;
		this.image = image;
		this.landscape_image = landscape_image;
		
		this.www = www;
	}
}
