/*
 * Content provider that maps a uri directly to a table in the feeds database and tells observers
 * of that uri after each write. query registers the same uri on the cursor it returns, so that
 * cursor is told to reload when insert, bulkInsert, update or delete later signals that uri. No
 * uri matcher is used, so any first path segment names a table.
 */
package com.bradanor.mobilemet.models;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The feeds and their items, stored in feeds.db by FeedDatabaseHelper. The table is chosen by the
 * first path segment of the uri; selections and sort orders are handed to SQLite as given.
 */
public class FeedProvider extends ContentProvider
{
	public static final String AUTHORITY = "com.welrano.abc13radar.feeds";

	public static final class Feeds {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feeds");
	}

	public static final class Items {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
	}

	private FeedDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		helper = new FeedDatabaseHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	private void changed(Uri uri) {
		// A null observer means every observer registered for the uri is notified, including the
		// caller's own.
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every table is reported as a directory type, e.g. …/feeds gives
		// vnd.android.cursor.dir/vnd.bradanor.feeds.
		return "vnd.android.cursor.dir/vnd.bradanor." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; no change is signalled then and the caller
		// gets null.
		if (id < 0) return null;
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All rows go in one transaction; a row whose insert fails returns -1 without throwing and
		// is passed over while the others still commit.
		db.beginTransaction();
		try {
			for (ContentValues v : values) db.insert(table(uri), null, v);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		changed(uri);
		// The count returned is the number of values offered, and observers are notified even for
		// an empty array.
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		// Observers are notified even when no row matched and n is 0.
		changed(uri);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		changed(uri);
		return n;
	}
}
