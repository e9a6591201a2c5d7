package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * A Twitter or map page with its timeline, which may be null. Extends {@link SybeMexConfig$Page}.
 */
public class SybeMexConfig$TwitterPage extends SybeMexConfig$Page {

	public final SybeMexConfig$Twitter twitter;

	SybeMexConfig$TwitterPage(SybeMexApplication.TabType type, SybeMexConfig$Twitter twitter, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		super(type, menutitle, title, iconName, ad_list);

		this.twitter = twitter;
	}
}
