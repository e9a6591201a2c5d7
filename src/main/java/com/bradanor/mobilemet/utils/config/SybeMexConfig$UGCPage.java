package com.bradanor.mobilemet.utils.config;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.util.List;

/**
 * The photo submission page, with its explanation text. Extends {@link SybeMexConfig$Page}.
 */
public class SybeMexConfig$UGCPage extends SybeMexConfig$Page {

	public final String info;

	SybeMexConfig$UGCPage(String info, String menutitle, String title, String iconName, List<SybeMexConfig$Ad> ad_list) {
		super(SybeMexApplication.TabType.STD_UGC, menutitle, title, iconName, ad_list);

		this.info = info;
	}
}
