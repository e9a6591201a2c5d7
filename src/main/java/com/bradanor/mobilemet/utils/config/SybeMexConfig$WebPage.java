package com.bradanor.mobilemet.utils.config;

import android.os.Bundle;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * A web page, shown in the app (STD_WEB) or in the browser (STD_EXTWEB). Extends {@link SybeMexConfig$Page}.
 */
public class SybeMexConfig$WebPage extends SybeMexConfig$Page {

	public final SybeMexConfig$Web www;

	SybeMexConfig$WebPage(SybeMexApplication.TabType type, SybeMexConfig$Web www, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		super(type, menutitle, title, iconName, ad_list);

		this.www = www;
	}

	/**
	 * Adds the page's address as "url", which the external web page's intent opens.
	 */
	@Override
	public void getBundle(Bundle bundle) {
		super.getBundle(bundle);
		bundle.putString("url", www.url);
	}
}
