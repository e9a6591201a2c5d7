package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * Tiles in a page. Extends {@link SybeMexConfig$Page}, which defines the titles, icon and ads.
 */
public class SybeMexConfig$HomePage extends SybeMexConfig$Page {
	
	
	public final List<SybeMexConfig$HomePage$Tile> tiles;
	
	/**
	 * Always a STD_TILES tab; the tiles list is kept as the same reference, in the caller's order.
	 */
	SybeMexConfig$HomePage(String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list, List<SybeMexConfig$HomePage$Tile> tiles) {
		super(SybeMexApplication.TabType.STD_TILES, menutitle, title, iconName, ad_list);
		
		this.tiles = tiles;
	}
}
