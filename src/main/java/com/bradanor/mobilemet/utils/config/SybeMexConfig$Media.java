package com.bradanor.mobilemet.utils.config;

/**
 * A media stream with its notification title and subtitle.
 *
 */
public class SybeMexConfig$Media {
	
	public final String url;
	public final String notify_title;
	public final String notify_subtitle;
	
	/**
	 * Values are stored as given; nothing here checks them for null.
	 */
	SybeMexConfig$Media(String url, String notify_title, String notify_subtitle) {
		this.url = url;
		this.notify_title = notify_title;
		this.notify_subtitle = notify_subtitle;
	}

}
