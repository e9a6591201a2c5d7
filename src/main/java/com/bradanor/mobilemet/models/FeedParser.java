/*
 * Walks an RSS document with a pull parser and appends one Feed.Item per item element, numbering
 * items in document order. Each element handler consumes input up to its own end tag, so the loops
 * resume at sibling level, and unrecognised elements are skipped whole. Dates are tried against
 * four formats before falling back to the current time. After the walk, items are sorted newest
 * first unless the list-order preference is "none".
 */
package com.bradanor.mobilemet.models;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bradanor.mobilemet.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class FeedParser {
	private final SimpleDateFormat rfc822_date_format;
	private final SimpleDateFormat iso_date_format;
	private final SimpleDateFormat slash_date_format;
	private final SimpleDateFormat loc_date_format;
	/**
	 * The counter is per instance. Feed.parseStream creates a new parser for each parse, so
	 * indices start at 0 for each feed.
	 */
	private int nextItemIndex = 0;
	/**
	 * Passing a null namespace to require() matches an element in any namespace.
	 */
	private static final String namespace = null;
	
	public FeedParser()
	{
		// A value this format accepts is "Tue, 10 Jun 2003 04:00:00 GMT".
		rfc822_date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		rfc822_date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// This pattern expects milliseconds and a numeric offset, for example
		// "2003-06-10T04:00:00.000+0000".
		iso_date_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		iso_date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		slash_date_format = new SimpleDateFormat("MM/dd/yyyy - HH:mm", Locale.US);
		slash_date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		loc_date_format = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.US);
		// Unlike the other three formats, this one reads times in the device's default zone rather
		// than UTC.
		loc_date_format.setTimeZone(TimeZone.getDefault());
	}
	
	/**
	 * Precondition: the parser is on a START_TAG. Depth counting leaves it on the matching
	 * END_TAG. For <a><b/></a>, depth goes 1, 2, 1, 0.
	 */
	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				depth++;
				break;
			case XmlPullParser.END_TAG:
				depth--;
				break;
			}
		}
	}
	
	/**
	 * An empty element returns "". Text followed by a child element makes the final require throw.
	 * On return, the parser sits on the element's END_TAG.
	 */
	private static String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		String result = "";
		parser.require(XmlPullParser.START_TAG, namespace, tag);
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, namespace, tag);
		return result;
	}

	/**
	 * Formats are tried in a fixed order: RFC 822, ISO, slash, then the local form. If none
	 * matches, the current time is used, so pubDate never leaves an item without a date.
	 */
	private Date readDate(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		Date d = null;
		String s = readText(parser, tag);
		boolean parsed = false;
		try {
			d = rfc822_date_format.parse(s.trim());
			parsed = true;
		} catch (java.text.ParseException e) {
			android.util.Log.d("FEED", e.getMessage());
			try {
				d = iso_date_format.parse(s.trim());
				parsed = true;
			} catch (java.text.ParseException e2) {
				android.util.Log.d("FEED", e2.getMessage());
				try {
					d = slash_date_format.parse(s.trim());
					parsed = true;
				} catch (java.text.ParseException e3) {
					android.util.Log.d("FEED", e3.getMessage());
					try {
						d = loc_date_format.parse(s.trim());
						parsed = true;
					} catch (java.text.ParseException e4) {
						android.util.Log.d("FEED", e4.getMessage());
					}
				}
			}
		}
		if (!parsed) {
			d = new Date(); // Now
		}
		return d;
	}
	
	/**
	 * mp4 scores 10 and 3gp scores 5. Each side earns 1 more for a larger width and 1 for a larger
	 * height, and ties keep current. For example, current 3gp at 640x480 scores 5+1+1=7 while a
	 * new mp4 at 320x240 scores 10, so the new one wins.
	 */
	private static Feed.Item.Media chooseBetterMedia(Feed.Item.Media current, Feed.Item.Media newMedia) {
		if (current == null)
			return newMedia;
		if (newMedia == null)
			return current;
		int cscore = 0;
		int ascore = 0;
		if (current.mimetype.contains("mp4"))
			cscore += 10;
		else if (current.mimetype.contains("3gp"))
			cscore += 5;
		if (newMedia.mimetype.contains("mp4")) {
			ascore += 10;
		} else if (newMedia.mimetype.contains("3gp")) {
			ascore += 5;
		}
		if (current.width > newMedia.width) {
			cscore += 1;
		} else if (current.width < newMedia.width) {
			ascore += 1;
		}
		if (current.height > newMedia.height) {
			cscore += 1;
		} else if (current.height < newMedia.height) {
			ascore += 1;
		}
		return (cscore >= ascore) ? current : newMedia;
	}
	
	/**
	 * Size attributes that fail to parse keep the default of 1. Child elements are skipped.
	 * Without both url and type the result is null, which chooseBetterMedia treats as no
	 * candidate.
	 */
	private static Feed.Item.Media readMediaContent(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		Feed.Item.Media e = new Feed.Item.Media();
		for(int i = 0; i < parser.getAttributeCount(); i++) {
			if (parser.getAttributeName(i).equals("url")) {
				e.url = parser.getAttributeValue(i);
			} else if (parser.getAttributeName(i).equals("type")) {
				e.mimetype = parser.getAttributeValue(i);
			} else if (parser.getAttributeName(i).equals("width")) {
				try { e.width = Integer.parseInt(parser.getAttributeValue(i)); } catch (NumberFormatException nfe) { }
			} else if (parser.getAttributeName(i).equals("height")) {
				try { e.height = Integer.parseInt(parser.getAttributeValue(i)); } catch (NumberFormatException nfe) { }
			}
		}
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			skipElement(parser);
		}
		parser.require(XmlPullParser.END_TAG, namespace, tag);
		return ((e.url != null) && (e.mimetype != null)) ? e : null;
	}
	
	/**
	 * The type is fixed to "image". The element must have no child elements, or the require after
	 * nextTag throws.
	 */
	private static Feed.Item.Media readMediaThumbnail(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		Feed.Item.Media e = new Feed.Item.Media();
		e.mimetype = "image";
		for(int i = 0; i < parser.getAttributeCount(); i++) {
			if (parser.getAttributeName(i).equals("url")) {
				e.url = parser.getAttributeValue(i);
			} else if (parser.getAttributeName(i).equals("width")) {
				try { e.width = Integer.parseInt(parser.getAttributeValue(i)); } catch (NumberFormatException nfe) { }
			} else if (parser.getAttributeName(i).equals("height")) {
				try { e.height = Integer.parseInt(parser.getAttributeValue(i)); } catch (NumberFormatException nfe) { }
			}
		}
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, namespace, tag);
		return ((e.url != null) ? e : null);
	}	

	/**
	 * Precondition: the parser is on the rss start tag. Channel is not skipped, so the loop
	 * descends into it and ends at the first end tag at that level. Channel elements other than
	 * item, such as its title, are skipped.
	 */
	final void parseFeed(Feed feed, XmlPullParser parser, Context ctx) throws IOException, XmlPullParserException 
	{
		parser.require(XmlPullParser.START_TAG, namespace, "rss");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("item")) {
				List<Feed.Item> items = feed.items;
				parser.require(XmlPullParser.START_TAG, namespace, "item");
				Feed.Item item = new Feed.Item(nextItemIndex++);
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String tag = parser.getName();
					if (tag.contentEquals("title")) {
						item.title = readText(parser, tag);
					} else if (tag.contentEquals("guid")) {
						item.guid = readText(parser, tag);
					} else if (tag.contentEquals("media:thumbnail")) {
						Feed.Item.Media thumb = readMediaThumbnail(parser, tag);
						// A thumbnail is replaced only when the new one is strictly larger in both
						// dimensions. A 120x90 thumbnail gives way to 240x180 but not to 240x90.
						if (item.thumbnail == null || (thumb != null && thumb.width > item.thumbnail.width && thumb.height > item.thumbnail.height)) {
							item.thumbnail = thumb;
						}
					} else if (tag.contentEquals("media:content")) {
						Feed.Item.Media newMedia = readMediaContent(parser, tag);
						item.media = chooseBetterMedia(item.media, newMedia);
					} else if (tag.contentEquals("media:group")) {
						// This loop consumes the group's children up to the group's own end tag
						// and treats them like top-level media elements.
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}
							String tag2 = parser.getName();
							if (tag2.contentEquals("media:content")) {
								Feed.Item.Media newMedia = readMediaContent(parser, tag2);
								item.media = chooseBetterMedia(item.media, newMedia);
							} else if (tag2.contentEquals("media:thumbnail")) {
								Feed.Item.Media thumb = readMediaThumbnail(parser, tag2);
								if (item.thumbnail == null || (thumb != null && thumb.width > item.thumbnail.width && thumb.height > item.thumbnail.height)) {
									item.thumbnail = thumb;
								}
							} else {
								skipElement(parser);
							}
						}
					} else if (tag.contentEquals("category")) {
						skipElement(parser);
					} else if (tag.contentEquals("content:encoded")) {
						item.content = readText(parser, tag);
					} else if (tag.contentEquals("description")) {
						// Only the first description is kept, and later ones are skipped.
						if (item.description == null) {
							item.description = readText(parser, tag);
						} else {
							skipElement(parser);
						}
					} else if (tag.contentEquals("content:encoded")) {
						item.description = readText(parser, tag);
					} else if (tag.contentEquals("link")) {
						String url = readText(parser, tag);
						// A youtube.com link becomes mp4 media sized 1024x1024 instead of the item
						// URL. Its score of 10 plus any size points usually beats other
						// candidates.
						if (url.contains("youtube.com")) {
							Feed.Item.Media newMedia = new Feed.Item.Media();
							newMedia.width = 1024;
							newMedia.height = 1024;
							newMedia.url = url;
							newMedia.mimetype = "video/mp4";
							item.media = chooseBetterMedia(item.media, newMedia);
						} else {
							item.url = url;
                            Log.d("URL", item.url);
                        }
					} else if (tag.contentEquals("author")) {
						item.author = readText(parser, tag);
					} else if (tag.contentEquals("enclosure")) {
						Feed.Item.Enclosure e = new Feed.Item.Enclosure();
						for(int i = 0; i < parser.getAttributeCount(); i++) {
							if (parser.getAttributeName(i).equals("url")) {
								e.url = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("type")) {
								e.mimetype = parser.getAttributeValue(i);
							}
						}
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							skipElement(parser);
						}
						parser.require(XmlPullParser.END_TAG, namespace, tag);
						// An enclosure lacking either url or type is dropped. This keeps the
						// mimetype checks in Feed.Item from meeting null.
						if (e.url == null || e.mimetype == null) {
							e = null;
						}
						if (e != null) {
							item.enclosures.add(e);
						}
					} else if (tag.contentEquals("pubDate")) {
						item.date = readDate(parser, tag);
					} else {
						skipElement(parser);
					}
				}
				items.add(item);
			} else if (!name.equals("channel")) {
				skipElement(parser);
			}
		}
		
		// Sorting uses Item.compareTo. It is skipped only when the stored value is exactly "none",
		// so a missing preference still sorts.
		String orderby = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getResources().getString(R.string.settings_list_order_by_key), null);
		if (orderby == null || orderby.compareTo("none") != 0)
			Collections.sort(feed.items);
	}
}
