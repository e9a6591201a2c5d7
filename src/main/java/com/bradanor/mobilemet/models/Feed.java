/*
 * Downloads an RSS document over HTTP, decompresses it when needed and hands the stream to
 * FeedParser, which fills this Feed's item list. The outcome comes back as a LoadResult holding a
 * status code, the parsed Feed, and the ETag and Last-Modified values to send on the next call.
 * Passing those values back lets the server answer 304, so unchanged feeds are not parsed again.
 * Item holds the fields the parser fills, derives display strings from them, and orders items
 * newest first.
 */
package com.bradanor.mobilemet.models;

import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.bradanor.mobilemet.application.SybeMexApplication;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Feed
{
    public long id;
    public String url;
    public String item_display;
    public final List<Item> items = new ArrayList<Item>();
    
    Feed()
    {
    }
    
    /**
     * Only the first header element's name is checked, which excludes parameters, so "text/xml;
     * charset=UTF-8" is matched as "text/xml". A null header or one with no elements gives false.
     */
    private static boolean isFeedContentType(Header content_type)
    {
		if (content_type != null && content_type.getElements().length > 0)
		{
			String ct = content_type.getElements()[0].getName();
			if (ct != null && (ct.compareToIgnoreCase("application/rss+xml") == 0 || ct.compareToIgnoreCase("application/xml") == 0 || ct.compareToIgnoreCase("text/xml") == 0 || ct.compareToIgnoreCase("text/rss+xml") == 0 || ct.compareToIgnoreCase("text/html") == 0))
				return true;
			else
                Log.d("Feed", String.format("Content-Type \"%s\" not a feed", ct));
		}
		return false;
    }

    /**
     * Returns status_up_to_date on 304, or status_not_a_feed when a content-type check fails. A
     * 200 with a successful parse gives status_ok plus the feed and validators. Any other status
     * code, a protocol or I/O failure, or an XML parse failure gives status_error. With force set,
     * both content-type checks are skipped.
     */
    public static LoadResult download(final String url, String etag, String lastModified, boolean force)
    {
        DefaultHttpClient dhttp = null;
        try {
	    	dhttp = new DefaultHttpClient();
	    	// Without an etag, check the content type with a HEAD request first.
	    	if ((etag == null || etag.length() == 0) && !force) {
                Log.d("Feed", "No etag set, doing HEAD request");
                HttpHead httpHead  = new HttpHead(url);
                HttpResponse response = dhttp.execute(httpHead);
                
                // A HEAD response other than 200 does not stop the GET. Only a 200 with a non-feed
                // type ends the call early.
                if (response.getStatusLine().getStatusCode() == 200 && !isFeedContentType(response.getLastHeader("Content-Type")))
                    return new LoadResult(LoadResult.status_not_a_feed, null, null, null);
	    	}
	    	
	    	// Whether or not HEAD ran, the first client is shut down and a fresh one is built for
	    	// the GET.
	    	dhttp.getConnectionManager().shutdown();
	    	dhttp = new DefaultHttpClient();
	    	HttpGet httpget = new HttpGet(url);
            Log.d("Feed", "doing GET request on Feed");
	    	// The stored validators are sent as conditional headers, so an unchanged feed can come
	    	// back as 304 with no body.
	    	if (etag != null && etag.length() != 0) {
                Log.d("Feed", String.format("ETag was set, adding to header %s", etag));
	    		httpget.addHeader("If-None-Match", etag);
	    	}
	    	if (lastModified != null && lastModified.length() != 0) {
                Log.d("Feed", String.format("Last-Modified was set, adding to header %s", lastModified));
	    		httpget.addHeader("If-Modified-Since", lastModified);
	    	}
	    	
	    	// Always accept gzip
	    	httpget.addHeader("Accept-Encoding", "gzip, deflate");
	    	HttpResponse response = dhttp.execute(httpget);
	    	boolean gzipEncoding = false;
        	Header encoding = response.getFirstHeader("Content-Encoding");
        	// The header value is compared case-insensitively. Only gzip and deflate are
        	// unwrapped, and any other encoding passes the raw entity stream to the parser.
        	if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
                gzipEncoding = true;
            }
        	boolean deflateEncoding = encoding != null && encoding.getValue().equalsIgnoreCase("deflate");
        	
        	switch (response.getStatusLine().getStatusCode()) {
        		case 304: // Http not modified
        			return new LoadResult(LoadResult.status_up_to_date, null, null, null);
        		case 200:
                    if (!(force || isFeedContentType(response.getLastHeader("Content-Type"))))
                        return new LoadResult(LoadResult.status_not_a_feed, null, null, null);
        				
                    Header lm = response.getLastHeader("Last-Modified");
                    Header etg = response.getLastHeader("Etag");
                    // Missing validators become empty strings. Passed back on the next call, they
                    // count as unset through the length checks above.
                    String last_mod = lm != null ? lm.getValue() : "";
                    String e_tag = etg != null ? etg.getValue() : "";
                    Feed feed = new Feed();
                    HttpEntity entity = response.getEntity();
                    // parseStream closes whichever stream it is given. Its IOException reaches the
                    // catch below, which maps it to status_error.
                    if (!feed.parseStream(gzipEncoding ? new GZIPInputStream(entity.getContent()) : deflateEncoding ? new InflaterInputStream(entity.getContent()) : entity.getContent()))
                        return new LoadResult(LoadResult.status_error, null, null, null);
                    return new LoadResult(LoadResult.status_ok, feed, e_tag, last_mod);
	        	}
            
        } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on the early returns too, so the client in use at that moment is always
			// shut down.
			if (dhttp != null)
				dhttp.getConnectionManager().shutdown();
		}
        return new LoadResult(LoadResult.status_error, null, null, null);
    }
    
    /**
     * Because a set is used, items whose derived guids are equal count only once.
     */
    public Set<String> getGuids(final SimpleDateFormat date_format)
    {
        final Set<String> guids = new HashSet<String>();
        for (Item item : items) {
            guids.add(item.getGuid(date_format));
        }
        return guids;
    }
    
    /**
     * Returns false after logging an XML syntax error. IOExceptions propagate to the caller.
     */
    private boolean parseStream(InputStream stream) throws IOException
    {
        try {
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespace processing off, prefixed names such as "media:content" reach
                // FeedParser as literal element names, which is what it matches on.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(stream, null);
                // Moves to the root element, which parseFeed requires to be "rss".
                parser.nextTag();
                (new FeedParser()).parseFeed(this, parser, SybeMexApplication.getInstance().getApplicationContext());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            stream.close();
        }
        return true;
    }

    /**
     * index is the item's position in the document. It breaks sort ties between undated items and
     * feeds the fallback guid.
     */
    public static class Item implements Comparable<Item> {
    	public String guid = null;
    	public String title = null;
    	public String description = null;
    	public String content = null;
    	public String url = null;
    	public String author = null;
    	public Date date = null;
    	public String category = null;
    	public int index;
    	
    	public List<Enclosure> enclosures;
    	public Media thumbnail = null;
    	public Media media = null;
    	
    	public Item(int i) 
    	{ 
    		index = i;
    		this.enclosures = new ArrayList<Enclosure>();
    	}
    	
    	/**
    	 * The explicit thumbnail comes first, then the media if its type starts with "image/".
    	 * After that comes the first enclosure whose type contains "image", otherwise null.
    	 */
    	public String getThumbnail() {
    		String url;
    		if (this.thumbnail != null)
    			url = this.thumbnail.url;
    		else if (this.media != null && this.media.mimetype.startsWith("image/"))
    			url = this.media.url;
    		else {
    			for(Enclosure enc : this.enclosures) {
    				if (enc.mimetype.equals("image/jpg") || enc.mimetype.equals("image/jpeg")
    					|| enc.mimetype.equals("image/png") || enc.mimetype.contains("image")) {
    					return enc.url;
    				}
    			}
    			url = null;
    		}
    		
    		return url;
    	}
    	
    	/**
    	 * Falls back in this order: guid, then url, then date plus title, then date plus index,
    	 * then index alone. For example, an item with no guid, url or date at index 3 yields
    	 * "item-3". With a date and the title "Wind", it yields the formatted date followed by
    	 * "-Wind".
    	 */
    	public String getGuid(final SimpleDateFormat date_format)
    	{
    		String guid_ret = this.guid;
    		
    		if (guid_ret == null || guid_ret.length() <= 0)
    			guid_ret = this.url;
    		if (guid_ret == null || guid_ret.length() <= 0) {
    			if (this.date == null || this.title == null || this.title.length() <= 0) {
                    if (date != null)
                        guid_ret = String.format(Locale.US, "item-%s-%d", date_format.format(date), index);
                    else
                        guid_ret = String.format(Locale.US, "item-%d", index);
    			} else
    				guid_ret = String.format("%s-%s", date_format.format(date), title);
    		}
    		
    		return guid_ret;
    	}

    	/**
    	 * Dated items sort before undated ones, and dated items sort latest first. Undated items
    	 * keep document order: indices 2 and 5 give 2 - 5 = -3, so index 2 comes first.
    	 */
    	@Override
    	public int compareTo(Item another) {
    	
    		// Sort date descendent
    		if (date == null || another.date == null) {
    			if (date != null)
    				return -1;
    			if (another.date != null)
    				return 1;
    			return (index - another.index);
    		}

    		return this.date.compareTo(another.date) * -1;
    	}
    	
    	/**
    	 * Prefers description over content, which is the reverse of getContent. Img tags are
    	 * removed before the HTML is converted to text, so the result holds text only.
    	 */
    	public String getDescription() {
    		String desc;
    		if (description != null) {
    			desc = description;
    		} else if (content != null) {
    			desc = content;
    		} else {
    			return "";
    		}
    		desc = desc.replaceAll("<img[^>]*>", "");
    		return Html.fromHtml(desc).toString().trim();
    	}
    	
    	/**
    	 * Prefers content over description and appends image enclosures as img tags. With neither
    	 * field set, it returns "" without the enclosures.
    	 */
    	public String getContent() {
    		if (content != null)
    			return content+getEnclosures();
    		else if (description != null)
    			return description+getEnclosures();
    		else
    			return "";
    	}
    	
    	public String getTitle() {
    		if (this.title != null)
    			return Html.fromHtml(title).toString();
    		else
    			return "";
    	}
    	
    	/**
    	 * Only enclosures whose type contains "image" are emitted. The other checks in the
    	 * condition are covered by that contains test.
    	 */
    	public String getEnclosures() {
    		StringBuilder sb = new StringBuilder();
    		for(Enclosure enc : this.enclosures) {
    			if (enc.mimetype.equals("image/jpg") || enc.mimetype.equals("image/jpeg")
    				|| enc.mimetype.equals("image/png") || enc.mimetype.contains("image")) {
    				sb.append("<img src=\"");
    				sb.append(enc.url);
    				sb.append("\">");
    			}
    		}
    		return sb.toString();
    	}
    	
    	/**
    	 * Returns "" when there is no date. Otherwise it builds "By <author> on <date> at <time>."
    	 * or "Published on ...", using the device's date and time formats. The author's HTML is
    	 * converted to plain text here.
    	 */
    	public String subtitle() {
    		StringBuilder sb = new StringBuilder();

    		DateFormat df = android.text.format.DateFormat.getDateFormat(SybeMexApplication.getInstance().getApplicationContext());
    		DateFormat tf = android.text.format.DateFormat.getTimeFormat(SybeMexApplication.getInstance().getApplicationContext());
    		
    		if (date != null) {
    			if (this.author != null && this.author.length() > 0) {
    				sb.append("By ");
    				sb.append(Html.fromHtml(this.author).toString());
    			} else {
    				sb.append("Published ");
    			}
    			sb.append(" on ");
    			sb.append(df.format(date));
    			sb.append(" at ");
    			sb.append(tf.format(date));
    			sb.append(".");
    		}
    		return sb.toString();
    	}
    	
    	/**
    	 * Title, author and description are inserted as HTML without conversion. The byline
    	 * appears only when both a title and a date are present. Content is not used here, only
    	 * description and image enclosures.
    	 */
    	public String formatWebView() {
    		StringBuilder sb = new StringBuilder();

    		DateFormat df = android.text.format.DateFormat.getDateFormat(SybeMexApplication.getInstance().getApplicationContext());
    		DateFormat tf = android.text.format.DateFormat.getTimeFormat(SybeMexApplication.getInstance().getApplicationContext());
    		
    		sb.append("<html><head><style></style></head><body style=\"padding-left:10px;padding-right:10px\">");
    		if (title != null) {
    			sb.append("<h3 style=\"margin:0px;padding:0px\">");
    			sb.append(title);
    			sb.append("</h3><hr style=\"margin-top:2px;margin-bottom:2px;margin-left:0px;margin-right:0px;padding:0px;\">");
    			if (date != null) {
    				sb.append("<div style=\"color:gray\">");
    				if (author != null) {
    					sb.append("By ");
    					sb.append(author);
    				} else {
    					sb.append("Published ");
    				}
    				sb.append(" on ");
    				sb.append(df.format(date));
    				sb.append(" at ");
    				sb.append(tf.format(date));
    				sb.append(".</div>");
    			}
    		}
    		if (description != null) {
    			sb.append("<div>");
    			sb.append(description);
    			sb.append("</div>");
    		}
    		
    		for(Enclosure enc : this.enclosures) {
    			// Every enclosure URL is logged, including the ones that are not images.
    			Log.d("RSS", enc.url);
    			if (enc.mimetype.equals("image/jpg") || enc.mimetype.equals("image/jpeg")
    				|| enc.mimetype.equals("image/png") || enc.mimetype.contains("image")) {
    				sb.append("<img src=\"");
    				sb.append(enc.url);
    				sb.append("\">");
    			}
    		}
    		sb.append("</body></html>");
    		return sb.toString();
    	}

    	public static class Enclosure {
    		public String url;
    		public String mimetype;
    		
    		public Enclosure() {
    			
    		}
    	}

    	/**
    	 * The width and height default to 1. A size attribute that is missing or unparseable
    	 * therefore leaves the media at 1x1, the smallest value in the size comparisons.
    	 */
    	public static class Media {
    		public String url;
    		public int width;
    		public int height;
    		public String mimetype;
    		
    		public Media()
    		{
    			width = 1;
    			height = 1;
    		}
    		
    	}
    }

    /**
     * feed is non-null only with status_ok. With status_ok, etag and modified are the server's
     * values, or "" when absent. They are null for every other code.
     */
    public static class LoadResult
    {
    	public static final int status_error = 0;
    	public static final int status_not_a_feed = 1;
    	public static final int status_up_to_date = 2;
    	public static final int status_ok = 3;
    	
    	public final Feed feed;
    	public final String etag;
    	public final String modified;
    	public final int code;
    	
    	LoadResult(int code, Feed feed, String etag, String modified)
    	{
    		this.code = code;
    		this.feed = feed;
    		this.etag = etag;
    		this.modified = modified;
    	}
    	
    }
    
}
