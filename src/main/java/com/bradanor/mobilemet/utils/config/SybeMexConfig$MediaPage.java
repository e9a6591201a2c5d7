package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * Media in a page. Extends {@link SybeMexConfig$Page}, which defines the titles, icon and ads.
 */
public class SybeMexConfig$MediaPage extends SybeMexConfig$Page {
	
	public final SybeMexConfig$Media media;
	
	/**
	 * Always a STD_MEDIA tab; unlike the categories and home pages, this constructor is public.
	 */
	public SybeMexConfig$MediaPage(SybeMexConfig$Media media, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		super(SybeMexApplication.TabType.STD_MEDIA, menutitle, title, iconName, ad_list);
		
		this.media = media;
	}
}
