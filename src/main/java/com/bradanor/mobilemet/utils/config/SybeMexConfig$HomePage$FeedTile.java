/*
 * A home-page tile that shows a shared feed, typed STD_RSS, with a label, a placeholder icon and a
 * bitmap that starts null. Each construction increments the feed's _id.
 */
package com.bradanor.mobilemet.utils.config;

import android.graphics.Bitmap;

public class SybeMexConfig$HomePage$FeedTile extends SybeMexConfig$HomePage$Tile
	{
		public final SybeMexConfig$Feed feed;
		public final String label;
		public final String placeholder_icon;
		
		public Bitmap bitmap;
		
		public int page_index;
		
		SybeMexConfig$HomePage$FeedTile(SybeMexConfig$Feed feed, String label, String placeholder_icon, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_RSS, size);
			
			this.feed = feed;
			this.label = label;
			this.placeholder_icon = placeholder_icon;
			
			// Starts at -1, which no list position can take.
			this.page_index = -1;
			
			//Each user of the shared feed bumps its id
			this.feed._id++;
		}
	}
