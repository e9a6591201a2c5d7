/*
 * Holds the fields that every page type shares and serves them through the Util.NavTab methods.
 * getBundle writes each non-null ad key into the given Bundle.
 */
package com.bradanor.mobilemet.utils.config;

import android.os.Bundle;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * Defines data all types of pages have.
 */
public class SybeMexConfig$Page implements Util.NavTab {
	
	public SybeMexConfig$Page(SybeMexApplication.TabType type, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		this.type = type;
		this.menutitle = menutitle;
		this.title = title;
		this.iconName = iconName;
		this.ad_list = ad_list;
	}
	
	public final SybeMexApplication.TabType type;
	
	/**
	 * The title that appears for the menu
	 */
	public final String menutitle;
	
	/**
	 * The title of the page
	 */
	public final String title;
	
	public final String iconName;
	
	public final List<SybeMexConfig$Ad> ad_list;

	
	@Override
	public void getBundle(Bundle bundle) {
		// ad_list must be non-null, because size() is called on it directly.
		for (int i = 0; i < ad_list.size(); i++) {
			if (ad_list.get(i) != null) {
				// Keys are numbered from 1 by list position, so [a, null, c] writes adUnit1 and
				// adUnit3 and leaves a gap where the null was.
				bundle.putString(String.format("adUnit%d", i + 1), ad_list.get(i).key);
			}
		}
	}
	
	@Override
	public String getIconName() {
		return this.iconName;
	}
	
	@Override
	public String getTitle() {
		return this.title;
	}
	
	@Override
	public String getMenuTitle() {
		return this.menutitle;
	}

	@Override
	public SybeMexApplication.TabType getType() {
		return this.type;
	}
}
