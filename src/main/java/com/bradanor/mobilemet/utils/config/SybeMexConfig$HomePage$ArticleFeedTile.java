/*
 * A home-page tile that shows one article from a shared feed, typed STD_RSS_ARTICLE. Building it
 * increments the feed's _id, so a feed used by two tiles ends with _id 2.
 */
package com.bradanor.mobilemet.utils.config;

public class SybeMexConfig$HomePage$ArticleFeedTile extends SybeMexConfig$HomePage$Tile
	{
		public final SybeMexConfig$Feed feed;
		public final String label;
		public final String placeholder_icon;
		
		public int page_index;
		
		SybeMexConfig$HomePage$ArticleFeedTile(SybeMexConfig$Feed feed, String label, String placeholder_icon, SybeMexConfig$HomePage$Tile$TileSize size) {
			super(SybeMexConfig$HomePage$Tile$Type.STD_RSS_ARTICLE, size);
			
			this.feed = feed;
			this.label = label;
			this.placeholder_icon = placeholder_icon;
			
			// Starts at -1, which no list position can take.
			this.page_index = -1;
			
			//Each user of the shared feed bumps its id
			this.feed._id++;
		}
	}
