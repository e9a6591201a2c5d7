/*
 * Content provider over prefs.db, routing uris through uriMatcher to three tables: places (also a
 * single place by id), options and auth. Reads of options join each row to its place, and the
 * first update of options creates its single row. An insert into auth makes a blocking HTTP
 * request through requestKeys, then either updates the row with the same host and parentKey or
 * adds one. Any uri that matches nothing throws IllegalArgumentException from table.
 */
package com.bradanor.mobilemet.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.bradanor.mobilemet.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The app's saved places, its options row and its web API access keys. Inserting a host and
 * parentKey into AUTH_URI asks the shared-key endpoint under base_url for a new key pair.
 */
public class PrefsProvider extends ContentProvider {

	public static final String AUTHORITY = "com.welrano.abc13radar.prefs";
	public static final Uri PLACES_URI = Uri.parse("content://" + AUTHORITY + "/places");
	public static final Uri OPTIONS_URI = Uri.parse("content://" + AUTHORITY + "/options");
	public static final Uri AUTH_URI = Uri.parse("content://" + AUTHORITY + "/auth");

	/**
	 * Codes returned by uriMatcher; NO_MATCH (-1) reaches the exception in table.
	 */
	private static final int PLACES = 1, PLACE = 2, OPTIONS = 3, AUTH = 4;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, "places", PLACES);
		// # matches only a numeric segment, so places/abc is an unknown uri.
		uriMatcher.addURI(AUTHORITY, "places/#", PLACE);
		uriMatcher.addURI(AUTHORITY, "options", OPTIONS);
		uriMatcher.addURI(AUTHORITY, "auth", AUTH);
	}

	private SQLiteOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Schema version 1; onUpgrade is empty, so raising this number leaves existing tables as
		// they are.
		dbHelper = new SQLiteOpenHelper(getContext(), "prefs.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, lat REAL, lon REAL, country TEXT)");
				db.execSQL("CREATE TABLE options (_id INTEGER PRIMARY KEY, usemetric INTEGER, tab INTEGER, place TEXT, satellite INTEGER, product INTEGER, legends INTEGER, gpsmode INTEGER)");
				// saftnetID is 0 for any row inserted without it.
				db.execSQL("CREATE TABLE auth (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, parentKey TEXT, key TEXT, secret TEXT, saftnetID INTEGER DEFAULT 0, mailbox TEXT, registrationID TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case PLACES:
			case PLACE: return "places";
			case OPTIONS: return "options";
			case AUTH: return "auth";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Options are read with their place's name, lat, lon and country.
		String table = table(uri);
		// Because projection and selection are passed through unchanged, a column present in both
		// joined tables, such as _id, must be qualified by the caller or SQLite reports it as
		// ambiguous.
		qb.setTables(table.equals("options") ? "options LEFT JOIN places ON options.place = places._id" : table);
		// For places/# the caller's selection and args are replaced by the id from the uri, e.g.
		// places/7 queries _id = 7.
		if (uriMatcher.match(uri) == PLACE)
			return qb.query(dbHelper.getReadableDatabase(), projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
		return qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// An auth insert first asks the key endpoint; when that fails keys is null and nothing is
		// stored.
		if (uriMatcher.match(uri) == AUTH) {
			String[] args = { values.getAsString("host"), values.getAsString("parentKey") };
			ContentValues keys = requestKeys(args[1]);
			if (keys == null)
				return null;
			// Refreshes key and secret on an existing row for this host and parentKey; only when
			// no row matched is a new row written, with the fetched key and secret added to the
			// given values.
			if (db.update("auth", keys, "host = ? and parentKey = ?", args) == 0) {
				values.putAll(keys);
				db.insert("auth", null, values);
			}
			// Returns AUTH_URI itself, not a row uri, whether the row was updated or inserted.
			return uri;
		}
		// If SQLite fails the insert it returns -1, and that value is appended as the id.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String table = table(uri);
		// places/# updates only that id; every other uri uses the caller's selection.
		int count = uriMatcher.match(uri) == PLACE
				? db.update(table, values, "_id = ?", new String[] { uri.getLastPathSegment() })
				: db.update(table, values, selection, selectionArgs);
		// The options table holds one row, made by the first update.
		if (count == 0 && table.equals("options")) {
			// The new row is given _id 1, and count is reported as 1 after the insert.
			values.put("_id", 1);
			db.insert(table, null, values);
			count = 1;
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removing a place leaves any options row whose place column refers to it unchanged.
		if (uriMatcher.match(uri) == PLACE)
			return dbHelper.getWritableDatabase().delete("places", "_id = ?", new String[] { uri.getLastPathSegment() });
		return dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Posts the app key's open shared secret to base_url/v1/{appKey}/sharedkey and returns the
	 * answer's key and secret, or null when the request fails.
	 */
	private ContentValues requestKeys(String appKey) {
		Context context = getContext();
		try {
			JSONObject request = new JSONObject();
			// The open shared secret comes from string resources; context is a fresh random UUID
			// with its dashes removed, 32 hex characters, different on every request.
			request.put("open_shared_key_secret", context.getString(R.string.shared_secret));
			request.put("context", UUID.randomUUID().toString().replace("-", ""));
			byte[] body = request.toString().getBytes("UTF-8");

			// appKey is the parentKey passed to insert and goes into the path as given, without
			// encoding.
			HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.base_url) + "/v1/" + appKey + "/sharedkey").openConnection();
			try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			// Output must be enabled before getOutputStream; the body is sent before the response
			// code is read.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, even another 2xx, is thrown here and ends in the catch,
			// giving null.
			if (connection.getResponseCode() != 200)
				throw new Exception("HTTP " + connection.getResponseCode());

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at end of stream; decoding happens once on the whole
			// answer, so UTF-8 characters split across reads stay intact.
			for (int n; (n = in.read(buffer)) > 0; )
				answer.write(buffer, 0, n);
			in.close();
			JSONObject json = new JSONObject(answer.toString("UTF-8"));

			ContentValues keys = new ContentValues();
			// getString throws JSONException if key or secret is missing, which the catch also
			// turns into null.
			keys.put("key", json.getString("key"));
			keys.put("secret", json.getString("secret"));
			return keys;
			} finally {
				// Runs on success and on any failure after the connection was opened, including
				// the status exception.
				connection.disconnect();
			}
		} catch (Exception e) {
			// Every failure, whether network, HTTP status or JSON, is logged and returned as null,
			// so insert stores nothing.
			Log.e("BaronWx:Prefs", "Shared key request failed: " + e.getMessage());
			return null;
		}
	}
}
