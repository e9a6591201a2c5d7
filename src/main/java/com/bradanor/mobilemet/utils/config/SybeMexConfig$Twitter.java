package com.bradanor.mobilemet.utils.config;

import java.util.Locale;

/**
 * A Twitter timeline: its handle, title, page url, embed widget id and background colour.
 */
public class SybeMexConfig$Twitter {

	public final String id;
	public final String title;
	public final String url;
	public final String widgetId;
	public final int backcolor;

	SybeMexConfig$Twitter(String id, String title, String url, String widgetId, int backcolor) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.widgetId = widgetId;
		this.backcolor = backcolor;
	}

	/**
	 * @return the HTML page that embeds the timeline, on the configured background colour
	 */
	public String formatContent() {
		return String.format(Locale.US, "<html><body style=\"margin:0;background-color:#%06X\">"
				+ "<a class=\"twitter-timeline\" href=\"%s\" data-widget-id=\"%s\">%s</a>"
				+ "<script src=\"https://platform.twitter.com/widgets.js\"></script></body></html>",
				backcolor & 0xFFFFFF, url, widgetId, title);
	}
}
