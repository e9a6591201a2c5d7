/*
 * Keeps each widget's settings under keys prefixed with its id, such as "7.lat" for widget 7, and
 * draws widgets from them. setLocationPrefs saves the settings and at once draws that widget.
 * updateAll reads the settings on a new thread and has build draw each configured widget from a
 * WeatherDataProvider current-conditions query. close removes the keys of widgets that are gone.
 */
package com.bradanor.mobilemet.views.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.LandingPageActivity;
import com.bradanor.mobilemet.utils.weather.WeatherDataProvider;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.mobilemet.utils.weather.WeatherWidgetProvider;

import java.util.Date;
import java.util.Locale;

/**
 * The home-screen widget: each widget's place and colour are kept in the "WeatherWidget"
 * preferences, and its current conditions come from WeatherDataProvider.
 */
public class WeatherWidget {
	private static final String PREFS = "WeatherWidget";

	private WeatherWidget() {
	}

	public static void setLocationPrefs(Context context, int widgetId, String placeId, double lat, double lon, String name, int color) {
		// Coordinates are stored as strings so that build can put them into the query URI
		// unchanged. apply updates the in-memory preferences before updateAll's thread reads them.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(widgetId + ".place", placeId)
				.putString(widgetId + ".lat", String.valueOf(lat))
				.putString(widgetId + ".lon", String.valueOf(lon))
				.putString(widgetId + ".name", name)
				.putInt(widgetId + ".color", color)
				.apply();
		// The host does not call onUpdate after a configuration, so the first update is made here.
		updateAll(context, AppWidgetManager.getInstance(context), new int[] { widgetId });
	}

	public static void close(Context context, int[] widgetIds) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		for (int id : widgetIds) {
			// Each id loses all five keys; removing a key that was never set does nothing.
			for (String key : new String[] { "place", "lat", "lon", "name", "color" }) editor.remove(id + "." + key);
		}
		editor.apply();
	}

	/**
	 * Queries the provider (which may go to the network) off the main thread, then shows each
	 * configured widget's temperature, weather and icon.
	 */
	public static void updateAll(final Context context, final AppWidgetManager manager, final int[] widgetIds) {
		// The worker thread holds only the application context, not the caller's.
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				for (int id : widgetIds) {
					// Ids with no stored latitude have not been configured and are left as they
					// are.
					if (prefs.contains(id + ".lat")) manager.updateAppWidget(id, build(app, prefs, id));
				}
				// Set even when no widget was drawn.
				WeatherWidgetProvider.setTimeSinceLastUpdate(new Date());
			}
		}).start();
	}

	private static RemoteViews build(Context context, SharedPreferences prefs, int id) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
		views.setTextViewText(R.id.widget_name, prefs.getString(id + ".name", ""));
		// Opaque black when no colour is stored.
		views.setInt(R.id.widget_frame, "setBackgroundColor", prefs.getInt(id + ".color", 0xff000000));
		// For widget 7 at 51.5, -0.12 this gives "<CURRENT_CONDITIONS_URI>/7?lat=51.5&lon=-0.12";
		// missing coordinates default to "0".
		Uri uri = Uri.parse(String.format(Locale.US, "%s/%d?lat=%s&lon=%s", WeatherDataProvider.CURRENT_CONDITIONS_URI,
				id, prefs.getString(id + ".lat", "0"), prefs.getString(id + ".lon", "0")));
		// When the query returns null or no row, the widget gets only its name, colour and tap
		// action, with no temperature, text or icon.
		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				// Columns are read by WxCols ordinal, so the cursor's column order has to match
				// the enum order.
				views.setTextViewText(R.id.widget_temp, cur.getString(WeatherDataProvider.WxCols.tmp.ordinal()));
				views.setTextViewText(R.id.widget_desc, cur.getString(WeatherDataProvider.WxCols.wxdesc.ordinal()));
				WeatherImageLookupTable.WeatherImageIds icons = WeatherImageLookupTable.get(cur.getInt(WeatherDataProvider.WxCols.wxcode.ordinal()));
				boolean day = cur.getInt(WeatherDataProvider.WxCols.day.ordinal()) != 0;
				int icon = day ? icons.dayStandard : icons.nightStandard;
				// Codes without an icon give -1 (or 0 for a missing drawable): the widget then shows none.
				if (icon > 0) views.setImageViewResource(R.id.widget_icon, icon);
			}
			cur.close();
		}
		Intent open = new Intent(context, LandingPageActivity.class);
		// Using the widget id as the request code keeps one PendingIntent per widget rather than
		// one shared by all.
		views.setOnClickPendingIntent(R.id.widget_frame, PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE));
		return views;
	}
}
