/*
 * Keeps locally stored feed items in step with their sources through the FeedProvider content
 * provider. refresh starts the service only when the app config has feeds and the last run is more
 * than five minutes old; onHandleIntent repeats that check, then downloads each stored feed with
 * its saved etag and modified values. A loaded feed has its items replaced, entries missing from
 * the download pruned, and its etag and modified values updated. The "FeedService.LastUpdate" time
 * in the "settings" preferences is the shared gate, written only after every feed has been
 * processed.
 */
package com.bradanor.mobilemet.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.models.Feed;
import com.bradanor.mobilemet.models.FeedProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class FeedService extends IntentService {
    public FeedService() {
        super("FeedService");
    }

    /**
     * Callers use this as the entry point; no service starts unless the config has feeds and the
     * five-minute gate passes.
     */
    public static void refresh(Context context) {
        if (SybeMexApplication.getInstance().config.hasFeeds()) {
            if (shouldRefresh(context)) {
                Intent feedService = new Intent(context, FeedService.class);
                context.startService(feedService);
            } else {
                Log.d("FeedService", "Skipping refresh. Checked in last 5 minutes");
            }
        }
    }

    /**
     * Deletes each stored item of the feed whose guid is absent from the downloaded set, one
     * delete per row by _id; an empty set removes all of the feed's items.
     */
    protected void removeExpired(long feedId, Set<String> guids) {
        Cursor item = getContentResolver().query(FeedProvider.Items.CONTENT_URI,
                new String[]{"_id", "guid"},
                "feed = ?", new String[]{"" + feedId}, null);
        while (item.moveToNext()) {
            if (!guids.contains(item.getString(1))) {
                Log.d("FeedServer", String.format("Removing expired item %d with guid %s", item.getInt(0), item.getString(1)));
                getContentResolver().delete(FeedProvider.Items.CONTENT_URI,
                        "_id == ?", new String[]{"" + item.getInt(0)});
            }
        }
        item.close();
    }

    /**
     * Clears every item of one feed, row by row, so the new list replaces the old instead of
     * adding to it.
     */
    protected void removeAllItems(long feedId) {
        Cursor item = getContentResolver().query(FeedProvider.Items.CONTENT_URI,
                new String[]{"_id", "guid"},
                "feed = ?", new String[]{"" + feedId}, null);
        while (item.moveToNext()) {
            getContentResolver().delete(FeedProvider.Items.CONTENT_URI,
                    "_id == ?", new String[]{"" + item.getInt(0)});
        }
        item.close();
    }


    /**
     * If someone calls refresh while the service is already running we will get called again
     * because it is an IntentService. Since it does take a bit to refresh all of the feeds
     * we should only refresh once every five minutes. This lets us queue up refreshes without
     * duplicating work.
     */
    protected static boolean shouldRefresh(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        long last = prefs.getLong("FeedService.LastUpdate", 0);
        // 300000 ms is five minutes; with no stored time the default 0 makes the gap huge, so the
        // first call refreshes, and a gap of exactly 300000 ms still counts as too recent.
        if (System.currentTimeMillis() - last > 300000) {
            return true;
        }
        return false;
    }

    protected void setLastUpdate() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("FeedService.LastUpdate", System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the next queued intent
        // checks it.
        editor.commit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Checked again because intents queued during a refresh are handled one after another, and
        // by then the timestamp written at the end of the previous run makes them skip.
        if (!shouldRefresh(getApplicationContext())) {
            Log.d("FeedService", "Skipping refresh. Checked in last 5 minutes");
            return;
        }
        Log.d("FeedService", "Updating Feeds");
        String[] projection = new String[]{"_id", "url",
                "etag", "modified"};
        // One UTC formatter serves item dates and both guid calls, so guids written on insert and
        // guids compared in removeExpired are derived the same way.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Cursor unprocessed = getContentResolver().query(FeedProvider.Feeds.CONTENT_URI,
                projection, null, null, null);
        // Column indexes follow the projection: 0 id, 1 url, 2 etag, 3 modified.
        while (unprocessed.moveToNext()) {
            String oldETag = unprocessed.getString(2);
            String oldModified = unprocessed.getString(3);
            long feedId = unprocessed.getLong(0);
            Log.d("FeedService", String.format("Updating Feed %d: %s  (etag=%s modified=%s)", feedId, unprocessed.getString(1), oldETag, oldModified));
            Feed.LoadResult result = Feed.download(unprocessed.getString(1), oldETag, oldModified,
                    false);
            Log.d("FeedService", String.format("Feed.download code %d", result.code));
            switch (result.code) {
                case 2:
                    // feed is up to date
                    Log.d("FeedService", String.format("Feed is up to date: %d: %s", feedId, unprocessed.getString(1)));
                    break;
                case 3:
                    // feed was loaded
                    if (result.feed.items.size() > 0) {
                        removeAllItems(feedId);
                        ContentValues items[] = new ContentValues[result.feed.items.size()];
                        for (int i = 0; i < result.feed.items.size(); i++) {
                            Feed.Item item = result.feed.items.get(i);

                            items[i] = new ContentValues();
                            items[i].put("guid", item.getGuid(dateFormat));
                            items[i].put("feed", feedId);
                            // Non-image media such as audio becomes the item's url and records its
                            // mimetype; image media or no media keeps the item's own link.
                            if (item.media != null && item.media.mimetype != null && !item.media.mimetype.startsWith("image")) {
                                items[i].put("url", item.media.url);
                                items[i].put("url_mimetype", item.media.mimetype);
                                Log.d("FeedService", String.format("%s:%s", item.media.mimetype, item.media.url));
                            } else {
                                items[i].put("url", item.url);
                            }
                            items[i].put("icon", item.getThumbnail());
                            items[i].put("title", item.getTitle());
                            items[i].put("author", item.author);
                            items[i].put("content", item.getContent());
                            Log.d("FeedService", String.format("!!!!CONTENT IS: %s", item.getContent()));
                            items[i].put("description", item.getDescription());
                            Log.d("FeedService", String.format("!!!!DESCRIPTION IS: %s", item.getDescription()));
                            if (item.date != null) {
                                items[i].put("date", dateFormat.format(item.date));
                            }
                        }
                        getContentResolver().bulkInsert(FeedProvider.Items.CONTENT_URI, items);
                    }
                    // Runs even right after the full replacement above, where it only drops rows
                    // whose guid the feed does not list.
                    removeExpired(feedId, result.feed.getGuids(dateFormat));
                    // A value is saved here only when none was stored before.
                    if (oldETag == null && result.etag != null) {
                        ContentValues values = new ContentValues();
                        values.put("etag", result.etag);
                        getContentResolver().update(FeedProvider.Feeds.CONTENT_URI,
                                values, "_id = ?", new String[]{String.valueOf(feedId)});
                    }
                    if (oldModified == null && result.modified != null) {
                        ContentValues values = new ContentValues();
                        values.put("modified", result.modified);
                        getContentResolver().update(FeedProvider.Feeds.CONTENT_URI,
                                values, "_id = ?", new String[]{String.valueOf(feedId)});
                    }
                    // When a stored value changes, both columns are rewritten together: a stored
                    // etag "a" with a new "b" rewrites etag and modified, and a value missing from
                    // the response is stored as null.
                    if ((oldETag != null && !oldETag.equals(result.etag)) ||
                            (oldModified != null && !oldModified.equals(result.modified))) {
                        ContentValues values = new ContentValues();
                        values.put("etag", result.etag);
                        values.put("modified", result.modified);
                        getContentResolver().update(FeedProvider.Feeds.CONTENT_URI,
                                values, "_id = ?", new String[]{String.valueOf(feedId)});
                    }
                    break;
                // Any other result code leaves the feed's items and stored values untouched.
                default:
                    break;
            }
        }
        unprocessed.close();
        // The time is recorded after the whole loop, even when some feeds were not loaded, so
        // those also wait five minutes.
        setLastUpdate();
    }
}
