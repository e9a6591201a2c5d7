package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * Categorized articles in a page. Extends {@link SybeMexConfig$Page}, which defines the titles, icon and ads.
 */
public class SybeMexConfig$CategoriesPage extends SybeMexConfig$Page {
	
	public final List<SybeMexConfig$CategoriesPage$CategoriesFeed> feed_list;
	
	SybeMexConfig$CategoriesPage(String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list, List<SybeMexConfig$CategoriesPage$CategoriesFeed> feed_list) {
		// Always a STD_RSS tab.
		super(SybeMexApplication.TabType.STD_RSS, menutitle, title, iconName, ad_list);
		
		this.feed_list = feed_list;
	}
	
	/**
	 * Determines if the categories page has the provided Feed
	 * @param feed The Feed to check to see if it is a part of this page
	 * @return True if it does, false if it does not
	 */
	public boolean hasFeed(SybeMexConfig$Feed feed) {
		for (SybeMexConfig$CategoriesPage$CategoriesFeed f : feed_list) {
			// Compares by reference, so an equal but distinct Feed instance is not found.
			if (f.feed == feed) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Gets a feed in this page by its ID
	 * @param id The ID of the feed to get from this page
	 * @return The feed, or a null if it does not exist in this page
	 */
	public SybeMexConfig$CategoriesPage$CategoriesFeed getFeed(long id) {
		for (SybeMexConfig$CategoriesPage$CategoriesFeed e : feed_list)  {
			// _id comes from how many entries were built on the feed, so several feeds can share a
			// value; the first match in list order is returned.
			if (e.feed._id == id)
				return e;
		}
		
		return null;
	}

}
