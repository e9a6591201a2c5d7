package com.bradanor.mobilemet.utils.config;

/**
 * A feed shown under a category, together with its icons.
 *
 */
public class SybeMexConfig$CategoriesPage$CategoriesFeed {

	public final SybeMexConfig$Feed feed;
	public final String category;
	
	public final String icon;
	public final String placeholder_icon;
	
	/**
	 * Building this entry changes the shared feed's _id: a new feed used by this entry and one
	 * home tile ends at 2.
	 */
	SybeMexConfig$CategoriesPage$CategoriesFeed(SybeMexConfig$Feed feed, String category, String icon, String placeholder_icon) {
		this.feed = feed;
		this.category = category;
		this.icon = icon;
		this.placeholder_icon = placeholder_icon;
		
		//Each user of the shared feed bumps its id
		this.feed._id++;
	}
	
}
