/*
 * Background service that, when stored alert credentials exist and alerting is enabled in
 * preferences, turns on location tracking, asks the application for location updates and pings the
 * server for the account about once a week. A main-thread Handler drives the pings: schedulePing
 * posts its runnable again every hour and starts a PingTask only when none is running and the last
 * success is at least a week old. PingTask later clears pingInProgress and records lastPingTime,
 * the state it shares with this class. onDestroy ends the hourly chain and cancels the location
 * updates.
 */
package com.bradanor.mobilemet.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase;
import com.bradanor.mobilemet.utils.database.MyPrefsDatabase$AlertCredentials;
import com.bradanor.webapi.BaronWebConnector;
import com.sybemex.forecastsdk.controllers.BSForecastLocationManager;

import java.util.Locale;

public class LocationUpdateService extends Service {

    // Service state
    private final Handler handler = new Handler();
    private SybeMexApplication app;
    private Runnable pingRunnable;
    BaronWebConnector webConnector;
    /**
     * True from the moment a PingTask starts until its onPostExecute runs, so hourly checks never
     * overlap a ping.
     */
    boolean pingInProgress = false;

    // Data members managed by Service
    int accountId = -1;
    /**
     * Zero until a ping succeeds, so the first check sees more than a week elapsed and pings at
     * once.
     */
    long lastPingTime = 0;

    public LocationUpdateService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        app = (SybeMexApplication) getApplication();
        webConnector = app.getBaronWebConnector();
        final SybeMexApplication wxApp = (SybeMexApplication) getApplication();
        MyPrefsDatabase db = wxApp.getPrefsDatabase();

        // if there are no credentials, we can't do this so abort
        MyPrefsDatabase$AlertCredentials alertCreds = db.getAlertCredentials(
                getString(R.string.user_pref_key_alert_username),
                getString(R.string.user_pref_key_alert_password));
        // Without credentials there is no account ID for the ping path, so the service stops
        // itself.
        if ( alertCreds == null ) {
            Log.i("BaronWx:LocUpdate", "No alert credentials -- canceling location service");
            stopSelf();
        } else {
            accountId = alertCreds.saftnetID;

            // Check if rain alerting is enabled
            SharedPreferences alertPrefs = getSharedPreferences("AlertConfiguration", Context.MODE_PRIVATE);
            // A missing "enabled" flag reads as false and also stops the service.
            if (! alertPrefs.getBoolean("enabled", false)) {
                Log.i("BaronWx:LocUpdate", "Alerting not enabled -- canceling location service");
                stopSelf();
            } else {
                // Set the location tracking enabled according to prefs
                boolean enableMobile = alertPrefs.getBoolean("mobileOK", true);
                BSForecastLocationManager.getInstance().setLocationTrackingEnabled(enableMobile);

                // Request location updates over the background interval
                app.requestLocationUpdates(SybeMexApplication.UpdateRequestSource.SERVICE);

                // Start pings on an hourly schedule
                pingRunnable = new LocationUpdateService$PingRunnable(this);
                // pingRunnable must exist before this call, because schedulePing posts it to the
                // handler.
                schedulePing();

                String msg = String.format("Tracking locations for account ID %1$d", alertCreds.saftnetID);
                Log.i("BaronWx:LocUpdate", msg);
            }
        }
    }

    /**
     * On a schedule, kicks off an async ping
     */
    final void schedulePing() {
        // Schedule next ping in 1 hour
        handler.postDelayed(pingRunnable, 1000 * 60 * 60);

        // If haven't pinged in over a week, and a ping isn't already in progress, proceed
        if ( ! pingInProgress ) {
            final long thisPingTime = System.currentTimeMillis();
            // A week is 604,800,000 ms, within int range before the comparison widens it to long.
            if ( thisPingTime - lastPingTime < 86400000 * 7 ) {
                String waitTime;
                // Example: 90,061,000 ms elapsed gives 90061 s, 1501 min, 25 h and 1 day, logged
                // as "1 days, 1 hours".
                int secs = (int) ((thisPingTime - lastPingTime) / 1000);
                int remainder = secs % 60;
                int mins = secs / 60;
                int minRemainder = mins % 60;
                int hrs = mins / 60;
                int hrsRemainder = hrs % 24;
                int days = hrs / 24;
                if ( days > 0 ) {
                    waitTime = String.format(Locale.US, "%d days, %d hours", days, hrsRemainder);
                } else if ( hrs > 0 ) {
                    waitTime = String.format(Locale.US, "%d hours, %d minutes", hrs, minRemainder);
                } else {
                    waitTime = String.format(Locale.US, "%d minutes, %d seconds", mins, remainder);
                }
                Log.i("BaronWx:LocUpdate", String.format("Skipping ping (last one was %s ago)", waitTime));
            } else {
                Log.i("BaronWx:LocUpdate", "Pinging server");
                new LocationUpdateService$PingTask(this, thisPingTime).execute();
                // Setting the flag after execute still works, since onPostExecute is delivered on
                // this same main thread, which is still busy here.
                pingInProgress = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaronWx:LocUpdate", "Service stopped");
        // Ends the hourly chain; a PingTask already running still completes and updates the shared
        // fields.
        handler.removeCallbacks(pingRunnable);
        app.cancelLocationUpdates(SybeMexApplication.UpdateRequestSource.SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't support binding
        return null;
    }
}
