/*
 * Serves current conditions for one location as a cursor, caching each result in a local SQLite
 * table under the id given in the URI. query first checks the stored row: if it is for the same
 * coordinates and under five minutes old it is returned as is. Otherwise the time zone is fetched
 * from the web service when the location changed, the nearest METAR is fetched and converted with
 * the app's unit preference, the row is replaced, and the table is queried again. Failures are
 * logged and give null; delete, insert and update do nothing.
 */
package com.bradanor.mobilemet.utils.weather;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util.MetarWrapper;
import com.bradanor.mobilemet.Util.UnitsConversion;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts.Metar;
import com.bradanor.webapi.BaronTextProducts.Metar.Report;
import com.bradanor.webapi.BaronTextProducts.UTCOffsetResult;
import com.bradanor.webapi.BaronWebConnector;
import com.bradanor.webapi.BaronWebConnector.RequestFailedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Provides up to date weather information based on the user's preferences.  Location is provided via the
 * current location passed on the query.
 * 
 * Data is stored in a local sqlite database.
 */
@SuppressLint("NewApi")
public class WeatherDataProvider extends ContentProvider {
	
	public static final String TAG = "BaronWx:Provider";
	
	/**
	 * Not final, but CONTENT_OBSERVER_URI and the matcher are built from it once during class
	 * initialization, so assigning it later changes neither.
	 */
	public static String AUTHORITY = "com.welrano.abc13radar.wxdata";
	
	public static final String CONTENT_OBSERVER_URI = "content://" + AUTHORITY;
	
	/**
	 * Content URI for the current conditions.  The last path segment is the
	 * 'id' of the row; the location is passed as the lat and lon query parameters.
	 */
	public static final String CURRENT_CONDITIONS_URI = CONTENT_OBSERVER_URI + "/current";
	
	private static final UriMatcher uriMatcher;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 (bare "current") is registered, but query answers only code 2, e.g. current/3.
		uriMatcher.addURI(AUTHORITY, "current", 1);
		uriMatcher.addURI(AUTHORITY, "current/*", 2);
	}
	
	private WeatherDbHelper dbHelper;
	
	private ArrayList<ContentObserver> observers = new ArrayList<ContentObserver>();
	
	private Object lock = new Object();
	
	/**
	 * Column order matters: query reads the cursor by ordinal, so ts is read at index 1 and lat at
	 * index 2; a caller projection in another order would read the wrong columns.
	 */
	public enum WxCols { _id, ts, lat, lon, tz, tmp, wxdesc, wxcode, day }
	
	private final static String[] columnNames = Util.getNames(WxCols.values());
	
	static String getDatabaseName() {
		return "wxdata.db";
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		
		Context context = getContext();
		dbHelper = new WeatherDbHelper(this, context);
		
		Log.w(TAG, "WeatherDataProvider created");
		
		return true;
		
	}

	/**
	 * Returns current condition for the specified location.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SybeMexApplication application = SybeMexApplication.getInstance();
		BaronWebConnector connector = application.getBaronWebConnector();
		
		Cursor cur = null;
		try {
			if (uriMatcher.match(uri) != 2)
				return null;
			// A non-numeric id or a missing or malformed lat/lon throws here and is caught below,
			// so the query returns null.
			int id = Integer.valueOf(uri.getLastPathSegment());
			double lat = Double.valueOf(uri.getQueryParameter("lat"));
			double lon = Double.valueOf(uri.getQueryParameter("lon"));
			
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			
			// The _id filter is combined with any caller selection, so the cursor holds at most
			// that one slot.
			qb.appendWhere(String.format(Locale.US, "_id = %d", id));
			qb.setTables("current");
			
			String[] projVals;
			if (projection == null)
				projVals = columnNames;
			else
				projVals = projection;
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cur = qb.query(db, projVals, selection, selectionArgs, null, null, sortOrder);
			
			String tz = null;
			
			// Make sure that the location hasn't changed since our last fetch
			boolean sameLoc = false;
			if (cur.moveToFirst()) {
				double clat = cur.getDouble(WxCols.lat.ordinal());
				double clon = cur.getDouble(WxCols.lon.ordinal());
				// Both coordinates must match within 1e-6 degrees, the precision of the %.6f
				// formatting used in the requests.
				sameLoc = Math.abs(clat - lat) < 1e-6 && Math.abs(clon - lon) < 1e-6;
			}
			if (sameLoc) {
				// Check whether the stored data is recent enough to be returned as is
				boolean upToDate = false;
				if (cur.moveToFirst()) {
					// Fresh only if within the last five minutes and not in the future: with now =
					// 1,000,000 ms the cutoff is 700,000, so ts 800,000 is returned while 650,000
					// or 1,000,500 is refetched.
					long ts = cur.getLong(WxCols.ts.ordinal());
					long now = System.currentTimeMillis();
					// within the last 5 minutes
					upToDate = (now - 5 * DateUtils.MINUTE_IN_MILLIS) <= ts && ts <= now; 
				}
				// The open cursor goes to the caller, which then owns closing it.
				if (upToDate)
					return cur;
				
				// A stale row for the same spot keeps its stored time zone, which lets the offset
				// request below be skipped.
				if (cur.moveToFirst())
					tz = cur.getString(WxCols.tz.ordinal());
			}
			
			cur.close();
			
			// Query Time Zone information
			if (!sameLoc) {
				String params = String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&utc=%3$s", lat, lon, BaronTextProducts.xmlDateTimeFormat.format(new Date()));
				BaronWebConnector.Request request = new BaronWebConnector.Request("reports/utcoffset/datetime.json");
				request.setParams(params);
				UTCOffsetResult tzRep = connector.fetchJson(request, UTCOffsetResult.class);
				// Any missing level of the result counts as an I/O failure, which the generic
				// catch logs.
				if (tzRep == null
					|| tzRep.utc_offset == null
					|| tzRep.utc_offset.data == null
					|| tzRep.utc_offset.data.zoneinfo_name == null) {
					throw new IOException("Invalid UTC query result");
				}
				tz = tzRep.utc_offset.data.zoneinfo_name;
			}
			
			// Query the most recent metar
			String params = String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&within_radius=100&max_age=70", lat, lon);
			// Asks for the nearest report within radius 100 and max age 70, in whatever units the
			// service uses; an empty answer is an I/O failure.
			BaronWebConnector.Request request = new BaronWebConnector.Request("reports/metar/nearest.json");
			request.setParams(params);
			Metar metarRep = connector.fetchJson(request, Metar.class);
			
			if (metarRep == null
				|| metarRep.metars == null
				|| metarRep.metars.data == null) {
				throw new IOException("Invalid Metar report");
			}
			
			// Get the most up to date weather
			Report weather = metarRep.metars.data;
			boolean metric = SybeMexApplication.getInstance().getUseMetric();
			// The unit preference is read at each refresh, so a cached row keeps the units it was
			// written in until it goes stale.
			UnitsConversion unitsConversion = metric ? Util.METRIC_UNITS_CONVERSION : Util.ENGLISH_UNITS_CONVERSION;
			Calendar localCalendar = Util.getLocalCalendar(tz);
			MetarWrapper metarWrapper = new MetarWrapper(weather, unitsConversion, localCalendar);
			
			String temp = metarWrapper.getTemperature();
			String wxdesc = metarWrapper.getWeather().replace("Thunderstorm", "T'storm");
			int wxcode = metarWrapper.getWeatherCode();
			metarWrapper.getWeatherImages();
			boolean day = metarWrapper.getDaylight();
			
			// Update database then query
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("ts", System.currentTimeMillis());
			values.put("lat", lat);
			values.put("lon", lon);
			values.put("tz", tz);
			values.put("tmp", temp);
			values.put("wxdesc", wxdesc);
			values.put("wxcode", wxcode);
			// SQLite has no boolean type, so day is stored as 1 or 0.
			values.put("day", day ? 1 : 0);
			
			// replace is INSERT OR REPLACE, so a row clashing on a unique key is overwritten
			// rather than duplicated.
			db.replace("current", null, values);
			
			return qb.query(db, projVals, selection, selectionArgs, null, null, sortOrder);
		}
		catch(RequestFailedException ex) {
			// A rejected access key is reset in the application; every request failure then ends
			// in null.
			if (ex.invalidAccessKey()) {
				application.resetAccessKey(ex.getAccessKey());
			}
		}
		catch (Exception ex) {
			Log.e(TAG, "Weather query failed", ex);
			if (cur != null)
				cur.close();
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
