package com.bradanor.mobilemet.utils.config;

/**
 * A feed URL and how its items are displayed.
 *
 */
public class SybeMexConfig$Feed {
	
	public final String url;
	public final String item_display;
	/**
	 * Starts at 0; each tile or category entry built on this feed adds one.
	 */
	public long _id;
	
	SybeMexConfig$Feed(String url, String item_display) {
		this.url = url;
		this.item_display = item_display;
		
		this._id = 0;
	}
	
	
}
