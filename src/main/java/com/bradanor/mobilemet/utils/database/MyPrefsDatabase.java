/*
 * Front end for the app's preference store, reached only through a ContentResolver against
 * PrefsProvider URIs. It covers saved places, the options row, and per host and parent key auth
 * rows that hold a key pair plus alert credentials. Reads open a cursor and close it in finally
 * before returning plain values. getAuth asks the provider to create a missing key and polls for
 * it. The alert-credential methods read and update that same auth row, and migrateFromUAtoASNS
 * hands the row's credentials to an AsnsMigrationTask on the application's executor.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util$Reservation;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.PrefsProvider;

public class MyPrefsDatabase {

	// Database fields
	private static final String[] PLACE_COLUMNS = {"_id", "name", "lat", "lon", "country"};
	/**
	 * The order must match the cursor indexes read in getOptions, from 0 for usemetric through 10
	 * for gpsmode.
	 */
	private static final String[] OPTION_COLUMNS = {
		"usemetric", "tab", "place", "name", "lat", "lon", "country", "satellite", "product", "legends", "gpsmode"
	};
	/**
	 * Index 0 becomes Pair.first (key) and index 1 becomes Pair.second (secret) in queryAuth.
	 */
	private static final String[] AUTH_COLUMNS = {"key", "secret"};

	/**
	 * Package-visible so MyPrefsDatabase$SharedKeyRequest can insert through it.
	 */
	ContentResolver resolver;

	public MyPrefsDatabase(Context context) {
		resolver = context.getContentResolver();
	}
	

	public Util$Reservation getReservation() {


		// Returns a reservation whose release does nothing.
		return new NoOpReservation((byte) 0);
	}

	public Cursor getPlaces() {
		return resolver.query(PrefsProvider.PLACES_URI, PLACE_COLUMNS, null, null, "name");
	}

	/**
	 * Scans every saved place and returns the id of the first one whose name equals the given name
	 * exactly (case-sensitive), so repeated adds do not create duplicates. Otherwise it inserts a
	 * new row and returns its id.
	 */
	public String addPlace(String name, double lat, double lon, String country) {
		Cursor places = getPlaces();
		if (places != null && places.getCount() != 0) {
			places.moveToFirst();
			while (true) {
				if (places.getString(1).equals(name)) {
					String id = places.getString(0);
					places.close();
					return id;
				}
				// Checking isLast before moveToNext ends the loop on the final row without
				// stepping past it.
				if (places.isLast())
					break;
				places.moveToNext();
			}
		}
		// The cursor is also closed on the not-found path before the insert.
		if (places != null)
			places.close();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("lat", lat);
		values.put("lon", lon);
		values.put("country", country);
		Uri uri = resolver.insert(PrefsProvider.PLACES_URI, values);
		// The id is the last path segment of the inserted row's URI; for example, a URI ending in
		// "/7" yields "7".
		return uri.getLastPathSegment();
	}

	public void deletePlace(String oldWpId) {
		// Addresses a single place by appending its id to the places URI.
		Uri uri = Uri.parse(PrefsProvider.PLACES_URI + "/" + oldWpId);
		resolver.delete(uri, null, null);
	}

	public void close() {
	}

	/**
	 * Booleans are stored as 1 or 0, matching the != 0 decoding in getOptions. The update has no
	 * selection, so it applies to every options row.
	 */
	public void setOptions(boolean useMetric, int tabIndex, String wpId, boolean useSatellite, int selectedProduct, boolean showLegends, int gpsMode) {
		ContentValues values = new ContentValues();
		values.put("usemetric", useMetric ? 1 : 0);
		values.put("tab", tabIndex);
		values.put("place", wpId);
		values.put("satellite", useSatellite ? 1 : 0);
		values.put("product", selectedProduct);
		values.put("legends", showLegends ? 1 : 0);
		values.put("gpsmode", gpsMode);
		resolver.update(PrefsProvider.OPTIONS_URI, values, null, null);
	}

	public MyPrefsDatabase$Options getOptions() {

		Cursor cursor = resolver.query(PrefsProvider.OPTIONS_URI, OPTION_COLUMNS, null, null, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column indexes follow OPTION_COLUMNS.
				return new MyPrefsDatabase$Options(cursor.getInt(0) != 0, cursor.getInt(1), cursor.getString(2), cursor.getString(3),
						cursor.getDouble(4), cursor.getDouble(5), cursor.getString(6), cursor.getInt(7) != 0, cursor.getInt(8), cursor.getInt(9) != 0, cursor.getInt(10));
			} else {
				// Defaults when no options row exists: imperial units, tab 0, empty place id,
				// satellite on, product -1, legends off and GPS mode 0.
				return new MyPrefsDatabase$Options(false, 0, "", null, 0, 0, null, true, -1, false, 0);
			}
		} finally {
			// Runs after either return, so the cursor is always closed.
			cursor.close();
		}
	}


	/**
	 * Returns the key and secret of the first matching row, or null when no row matches. A row
	 * with a null key is still returned, and getAuth decides whether it counts.
	 */
	private Pair<String, String> queryAuth(String host, String parentKey) {
		String[] selectionArgs = { host, parentKey };
		Cursor cursor = resolver.query(PrefsProvider.AUTH_URI, AUTH_COLUMNS, "host = ? and parentKey = ?", selectionArgs,
				null);
		Pair<String, String> ret;
		try {

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				ret = new Pair<String, String>(cursor.getString(0), cursor.getString(1));
			} else {
				ret = null;
			}
		} finally {

			cursor.close();
		}
		return ret;
	}

	/**
	 * Makes up to three attempts, and each returns the row as soon as its key is non-empty. For
	 * example: the first query misses, so a warning is logged and creation is requested. The
	 * second query misses, so it sleeps 3 s, logs and requests again. If the third query finds the
	 * key, it is returned. Returns null after three misses or when the sleep is interrupted.
	 */
	public Pair<String, String> getAuth(String host, String parentKey) {
		// Each missing key triggers a creation request; later attempts wait before querying again
		for (int i = 0; i < 3; i++) {
			Pair<String, String> result = queryAuth(host, parentKey);
			// A row that exists but has a null or empty key counts as missing.
			if (result == null || result.first == null || result.first.length() <= 0) {
				if (i == 0) {
					Log.w("BaronWx:Prefs", "Requesting new shared key");
				} else {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interruption ends the attempts, and the method returns null.
						break;
					}
					Log.e("BaronWx:Prefs", "New shared key creation failed -- retrying");
				}
				// On API 11 and later the insert is posted to AsyncTask's serial executor, so the
				// calling thread does not wait on the provider. Older versions insert inline.
				if (Build.VERSION.SDK_INT >= 11) {
					AsyncTask.execute(new MyPrefsDatabase$SharedKeyRequest(this, host, parentKey));
				} else {
					ContentValues values = new ContentValues();
						values.put("host", host);
						values.put("parentKey", parentKey);
						resolver.insert(PrefsProvider.AUTH_URI, values);
				}
			} 
			else {

				return result;
			}
		}

		return null;
	}

    /**
     * Performs the same host and parent key insert as SharedKeyRequest, but synchronously on the
     * calling thread.
     */
    public void generateNewAuthKeys(String pkey, String shost)
    {
        ContentValues values = new ContentValues();
        values.put("parentKey", pkey);
        values.put("host", shost);
        resolver.insert(PrefsProvider.AUTH_URI, values);
    }

    /**
     * Returns true only when alert credentials exist (a matching row with a nonzero id) and the
     * registration id column is absent, null or empty. With no credentials it returns false.
     */
    public boolean checkIfAlertCredentialsNeedsToBeMigratedFromUAToASNS(String host, String parentKey)
    {
        boolean  _boolMigrateNeeded = false;

        MyPrefsDatabase$AlertCredentials _alertCredentials = getAlertCredentials(host, parentKey);
        if(_alertCredentials != null) {// Already registered

            String[] selectionArgs = {host, parentKey};
            String[]  dbCOLS = { "saftnetID", "mailbox", "registrationID" };
            Cursor cursor = resolver.query(PrefsProvider.AUTH_URI, dbCOLS , "host = ? and parentKey = ?", selectionArgs, null);
            try {

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String t1 = cursor.getString(2);
                    int cCount = cursor.getColumnCount();
                    int strLen = t1 == null ? 0 : t1.length();
                    _boolMigrateNeeded =  (cursor.getColumnCount() < 3) || t1 == null || (t1.length() == 0);
                    Log.i("BaronWx:Prefs","dd");
                }
            }
            finally {
                cursor.close();
            }
        }
        return _boolMigrateNeeded;
    }
	/**
	 * Takes a reservation and passes the stored credentials to a background task, which releases
	 * the reservation when it finishes. The task reads the credentials' id, so a row with a
	 * nonzero id is expected; checkIfAlertCredentialsNeedsToBeMigratedFromUAToASNS returns true
	 * only in that case.
	 */
	public void migrateFromUAtoASNS(String host, String parentKey, Context context)
    {
        final SybeMexApplication app = (SybeMexApplication) context.getApplicationContext();
        final MyPrefsDatabase$AlertCredentials oldCredentials = getAlertCredentials(host, parentKey);
        final Util$Reservation reserve = getReservation();
        MyPrefsDatabase$AsnsMigrationTask task = new MyPrefsDatabase$AsnsMigrationTask(this, app, oldCredentials, context, this, host, parentKey,
                context, reserve);
        Util.executeTask(app.getExecutor(), task);
    }

    /**
     * Returns null when no row matches or when the stored id is 0; otherwise it builds credentials
     * from the id, mailbox and registration id columns.
     */
    public MyPrefsDatabase$AlertCredentials getAlertCredentials(String host, String parentKey) {
        String[] selectionArgs = { host, parentKey };
        String[]  dbCOLS = { "saftnetID", "mailbox", "registrationID" };
        Cursor cursor = resolver.query(PrefsProvider.AUTH_URI, dbCOLS , "host = ? and parentKey = ?", selectionArgs, null);
        MyPrefsDatabase$AlertCredentials ret;
        try {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cCount = cursor.getColumnCount();
                int id = cursor.getInt(0);
                String mailbox = cursor.getString(1);
                if(id == 0) {
                    // Returning inside try still runs finally, so the cursor is closed here too.
                    return null;
                }

                if(cursor.getColumnCount() > 2) {
                    ret = new MyPrefsDatabase$AlertCredentials(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                }
                else {
                    // If the cursor has only two columns, the registration id is left null.
                    ret = new MyPrefsDatabase$AlertCredentials(cursor.getInt(0), cursor.getString(1), null);
                }
            } else {
                ret = null;
            }
        } finally {
            cursor.close();
        }
        return ret;
    }

	/**
	 * Overwrites all three alert fields in every auth row that matches the host and parent key. A
	 * null mailbox or registration id is written as SQL NULL.
	 */
	public void setAlertCredentials(String host, String parentKey, MyPrefsDatabase$AlertCredentials credentials) {
		ContentValues values = new ContentValues();
		values.put("saftnetID", credentials.saftnetID);
		values.put("mailbox", credentials.mailbox);
		values.put("registrationID", credentials.registrationID);

		String[] selectionArgs = { host, parentKey };
		resolver.update(PrefsProvider.AUTH_URI, values, "host = ? and parentKey = ?", selectionArgs);
        Log.i("BaronWx:Prefs","!!!");
	}
}
