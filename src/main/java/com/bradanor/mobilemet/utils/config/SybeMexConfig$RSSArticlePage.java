package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * The articles of one feed in a page. Extends {@link SybeMexConfig$Page}.
 */
public class SybeMexConfig$RSSArticlePage extends SybeMexConfig$Page {

	public final SybeMexConfig$Feed feed;

	SybeMexConfig$RSSArticlePage(SybeMexConfig$Feed feed, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		super(SybeMexApplication.TabType.STD_RSS_ARTICLE, menutitle, title, iconName, ad_list);

		this.feed = feed;
	}
}
