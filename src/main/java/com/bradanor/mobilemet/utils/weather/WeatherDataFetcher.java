/*
 * Watches for location changes reported by the forecast location manager, looks up each new
 * location's time zone on the executor, and reports progress and completion to registered
 * listeners through the main handler. query raises a pending-lookup counter and the in-progress
 * flag before it queues the lookup. Each lookup stores its zone, or null on failure, in the shared
 * volatile field and posts back to the handler. There the counter drops, and the flag clears only
 * when no lookup is left. Listeners get receivedLatestData after every lookup, whether or not a
 * zone was found.
 */
package com.bradanor.mobilemet.utils.weather;

import android.os.Handler;
import android.util.Log;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts.UTCOffsetResult;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManagerListener;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Follows the active location of the forecast location manager and looks up its time zone in the
 * background; the map listens for the query's progress and its result.
 */
public class WeatherDataFetcher {

	public interface UpdateListener {
		void pollsInProgress(WeatherDataFetcher fetcher, boolean inProgress);
		void locationQueryInProgress(WeatherDataFetcher fetcher, boolean inProgress);
		void receivedLatestData(WeatherDataFetcher fetcher);
	}

	private final BaronWebConnector connector;
	private final ScheduledThreadPoolExecutor executor;
	private final Handler mainHandler;
	private final SybeMexApplication application;
	private final List<UpdateListener> listeners = new ArrayList<UpdateListener>();
	/**
	 * Written on the executor thread and read from any thread, hence volatile. A failed lookup
	 * overwrites an earlier zone with null, and when lookups overlap the one that finishes last
	 * sets the value, whatever order they started in.
	 */
	private volatile String timeZone = null;
	private volatile boolean locationQueryInProgress = false;
	/**
	 * Counts lookups started but not yet reported on the handler. For example, two location
	 * changes in a row take it to 1 and then 2; the first completion brings it to 1 and the flag
	 * stays set, and the second brings it to 0 and clears the flag.
	 */
	private final AtomicInteger pendingQueries = new AtomicInteger();

	private final BSForecastLocationManagerListener locManagerListener = new BSForecastLocationManagerListener() {
		@Override
		protected void activeLocationChanged(BSLocationModel nowActiveLocation) {
			query(nowActiveLocation);
		}

		@Override
		protected void currentLocationGeocoded(BSLocationModel currentLocation) {
			// A geocoded device location starts a lookup only while the app uses the current
			// location, whereas a change of active location always starts one.
			if (application.isUsingCurrentLocation()) query(currentLocation);
		}
	};

	public WeatherDataFetcher(BaronWebConnector connector, ScheduledThreadPoolExecutor executor, Handler mainHandler, SybeMexApplication application) {
		this.connector = connector;
		this.executor = executor;
		this.mainHandler = mainHandler;
		this.application = application;
	}

	public BSForecastLocationManagerListener getLocManagerListener() {
		return locManagerListener;
	}

	public void addUpdateListener(UpdateListener listener) {
		listeners.add(listener);
	}

	public void removeUpdateListener(UpdateListener listener) {
		listeners.remove(listener);
	}

	/** @return the IANA id of the data location's time zone, null until one is known */
	public String getTimeZone() {
		return timeZone;
	}

	public boolean isLocationQueryInProgress() {
		return locationQueryInProgress;
	}

	private void query(final BSLocationModel location) {
		// A null location changes neither the counter nor the flag, and no listener is called.
		if (location == null) return;
		final double lat = location.getLatitude();
		final double lon = location.getLongitude();
		// Raised before the task is queued, so its matching decrement can never run first and
		// leave the flag cleared while a lookup is still running.
		pendingQueries.incrementAndGet();
		setInProgress(true);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String zone = null;
				try {
					BaronWebConnector.Request request = new BaronWebConnector.Request("reports/utcoffset/datetime.json");
					// Locale.US keeps a dot as the decimal separator whatever the device locale,
					// giving e.g. lat=51.500000&lon=-0.120000 followed by the current time
					// formatted with xmlDateTimeFormat.
					request.setParams(String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&utc=%3$s", lat, lon, BaronTextProducts.xmlDateTimeFormat.format(new Date())));
					UTCOffsetResult result = connector.fetchJson(request, UTCOffsetResult.class);
					// A missing level anywhere in the reply leaves zone null rather than throwing.
					if (result != null && result.utc_offset != null && result.utc_offset.data != null) {
						zone = result.utc_offset.data.zoneinfo_name;
					}
				} catch (Exception e) {
					// Network and parse failures alike end here, so the completion is still posted
					// and the counter still drops.
					Log.e("WeatherDataFetcher", "Time zone query failed", e);
				}
				timeZone = zone;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (pendingQueries.decrementAndGet() == 0) setInProgress(false);
						// Iterates a copy so that a listener can remove itself inside the callback
						// without breaking the loop.
						for (UpdateListener l : new ArrayList<UpdateListener>(listeners)) l.receivedLatestData(WeatherDataFetcher.this);
					}
				});
			}
		});
	}

	/**
	 * Both progress callbacks get the same value, so listeners see poll progress and
	 * location-query progress change together.
	 */
	private void setInProgress(boolean inProgress) {
		locationQueryInProgress = inProgress;
		for (UpdateListener l : new ArrayList<UpdateListener>(listeners)) {
			l.pollsInProgress(this, inProgress);
			l.locationQueryInProgress(this, inProgress);
		}
	}
}
