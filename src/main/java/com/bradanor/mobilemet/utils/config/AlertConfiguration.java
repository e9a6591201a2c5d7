/*
 * Keeps the alert-type flags, master alert switch and four location settings in SharedPreferences
 * and keeps a server account in step with them. Each setter saves its change at once, marks it
 * dirty and calls pushChanges, which snapshots the dirty parts and PUTs them from an AsyncTask.
 * querySettings runs a SettingsFetchTask that marks whatever the server has wrong and then pushes.
 * The uploading and querying flags keep one network task running at a time, and changes made
 * meanwhile stay marked for a later push.
 */
package com.bradanor.mobilemet.utils.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts.LatLon;
import com.bradanor.webapi.BaronTextProducts.SaftnetAlertFlags;
import com.bradanor.webapi.BaronTextProducts.SaftnetStatusFlags;
import com.bradanor.webapi.BaronWebConnector;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Locale;

//manages persistence of weather-event alert configuration
public class AlertConfiguration {
    public interface OnErrorListener {
        void onError();
    }

    /**
     * Indices into alertFlags and alertTypeStrings, whose entries are the preference keys, so the
     * orders must match.
     */
    public static final int TW = 0;
    public static final int SSA = 1;
    public static final int DSA = 2;
    public static final int TSW = 3;
    public static final int FFW = 4;
    public static final int SIA = 5;
    public static final int NUM_ALERT_TYPES = 6;

    /**
     * Indices into locations and locationStrings; each string is the preference key, the URL
     * segment and the name matched against server location entries.
     */
    public static final int HOME = 0;
    public static final int SCHOOL = 1;
    public static final int WORK = 2;
    public static final int MOBILE = 3;
    public static final int NUM_LOCATIONS = 4;

    public static final int NUM_STATIC_LOCATIONS = 3;

    public static final String[] alertTypeStrings =
            {"tw", "ssa", "dsa", "tsw", "ffw", "sia"};

    public static final String[] locationStrings =
            {"home", "school", "work", "mobile"};

    /**
     * Sent for disabled locations; SettingsFetchTask treats server entries at (0, 0) as absent.
     */
    private static final LatLon zeroLocation = new LatLon(0, 0);

    private final Gson gson = BaronTextProducts.gson;

    /**
     * new Handler() binds to the constructing thread's Looper, which then runs the delayed
     * retries, so the constructor needs a thread with a Looper.
     */
    final Handler handler = new Handler();
    final BaronWebConnector webConnector;
    private final SharedPreferences preferences;

    /**
     * Dirty flags cleared by pushChanges and set by the setters, by SettingsFetchTask on a server
     * difference, and after a failed upload.
     */
    boolean alertPrefsChanged = false;
    boolean statusChanged = false;
    boolean stopped = false;  // cancel all network ops until re-start

    /**
     * -1 means no account: pushChanges and querySettings do nothing until setSaftnetID, and the id
     * goes into every request path.
     */
    int saftnetId = -1;
    boolean[] alertFlags = new boolean[NUM_ALERT_TYPES];
    boolean alertsEnabled = false;
    LocationSetting[] locations = new LocationSetting[NUM_LOCATIONS];
    /**
     * Each is cleared in its task's onPostExecute before that task pushes or schedules a retry, so
     * only one fetch or upload runs at a time.
     */
    boolean uploading = false;
    boolean querying = false;
    boolean queryPending = false;  // issue a new query when upload is done
    OnErrorListener errorListener = null;
    /**
     * Reset to 3 by querySettings; without an error listener each failed upload decrements it and
     * retries only while it stays positive.
     */
    int queryRetries = 0;


    /**
     * Restores what the setters saved: alert flags default to on except SIA, the master switch to
     * off, and each location reads its flag from name + "OK" and its coordinates as JSON stored
     * under name. Only mobile can default to enabled, when mobileLocAvail is true.
     */
    public AlertConfiguration(Context ctx, BaronWebConnector conn, boolean mobileLocAvail) {
        webConnector = conn;
        preferences = ctx.getSharedPreferences("AlertConfiguration", Context.MODE_PRIVATE);

        // restore saved settings
        for (int i = 0; i < NUM_ALERT_TYPES; i++)
            alertFlags[i] = preferences.getBoolean(alertTypeStrings[i], i != SIA);

        alertsEnabled = preferences.getBoolean("enabled", false);

        for (int i = 0; i < NUM_LOCATIONS; i++) {
            LocationSetting loc = new LocationSetting(locationStrings[i]);
            boolean res = i == MOBILE ? mobileLocAvail : false;
            loc.enabled = preferences.getBoolean(loc.name + "OK", res);
            String locStr = preferences.getString(loc.name, "");
            if (locStr.length() == 0)
                loc.location = null;
            else
                loc.location = gson.fromJson(locStr, LatLon.class);
            locations[i] = loc;
            // This changes only the in-memory flag, not the saved one; mobile is exempt, and
            // SettingsFetchTask fills its coordinates from the device.
            if (i != MOBILE && locations[i].location == null)
                locations[i].enabled = false;  // cannot be enabled without location
        }
    }


    //ERROR LISTENER
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }


    //ALERT-TYPE API
    public boolean getAlertFlag(int which) {
        return alertFlags[which];
    }

    /**
     * No-op when unchanged; otherwise saves with commit, marks alert prefs dirty and tries to push
     * at once.
     */
    public void setAlertFlag(int which, boolean on) {
        if (alertFlags[which] != on) {
            alertFlags[which] = on;
            alertPrefsChanged = true;
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(alertTypeStrings[which], on);
            edit.commit();
            pushChanges();
        }
    }


    //MASTER ENABLE API
    public boolean getAlertsMasterEnableFlag() {
        return alertsEnabled;
    }

    public void setAlertsMasterEnableFlag(boolean on) {
        if (on != alertsEnabled) {
            alertsEnabled = on;
            statusChanged = true;
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("enabled", on);
            edit.commit();
            pushChanges();
        }
    }


    //LOCATION API
    public boolean isLocationEnabled(int which) {
        return locations[which].enabled;
    }

    /**
     * A null loc keeps the stored coordinates. New coordinates replace them only when
     * equalsApproximately says they differ, so repeating the same point with an unchanged flag
     * writes and pushes nothing. Any real change sets serverMismatch so the next push uploads this
     * location.
     */
    public void setLocationPrefs(int which, boolean on, LatLon loc) {
        if (locations[which].enabled != on || loc != null) {
            boolean changed = false;

            SharedPreferences.Editor edit = preferences.edit();
            String prefix = locationStrings[which];
            if (locations[which].enabled != on) {
                locations[which].enabled = on;
                edit.putBoolean(prefix + "OK", on);
                changed = true;
            }
            if (loc != null && !loc.equalsApproximately(locations[which].location)) {
                locations[which].location = loc;
                edit.putString(prefix, gson.toJson(loc));
                changed = true;
            }

            if (changed) {
                edit.commit();
                locations[which].serverMismatch = true;
                pushChanges();
            }
        }
    }

    public LatLon getLocation(int which) {
        return locations[which].location;
    }

    /**
     * Turning off is always allowed and mobile may always be turned on, but home, school or work
     * can be enabled only once it has coordinates.
     */
    public void setLocationEnabled(int which, boolean enab) {
        if (which == MOBILE || !enab || locations[which].location != null) {
            setLocationPrefs(which, enab, null);
        }
    }


    //REMOTE UPDATE/INVALIDATION INTERFACE
    final void pushChanges() {
        // Skipped while stopped, busy or without an account; the dirty flags stay set, so the next
        // call sends these changes.
        if (stopped || uploading || querying || saftnetId == -1) return;

        // grab a snapshot of the current state
        final boolean prefsChanged = alertPrefsChanged;
        // Flags are cleared as they are snapshotted, so edits made during the upload mark them
        // again for the follow-up push.
        alertPrefsChanged = false;
        final boolean statusChg = statusChanged;
        statusChanged = false;
        boolean anyChange = prefsChanged || statusChg;

        // Payloads are built here from the current fields, so the requests carry this snapshot
        // even if settings change while the task runs.
        final SaftnetAlertFlags alertPayload;
        if (prefsChanged) {
            alertPayload = new SaftnetAlertFlags();
            alertPayload.tw = alertFlags[TW] ? 1 : 0;
            alertPayload.ssa = alertFlags[SSA] ? 1 : 0;
            alertPayload.dsa = alertFlags[DSA] ? 1 : 0;
            alertPayload.tsw = alertFlags[TSW] ? 1 : 0;
            alertPayload.ffw = alertFlags[FFW] ? 1 : 0;
            alertPayload.sia = alertFlags[SIA] ? 1 : 0;
        } else alertPayload = null;

        final SaftnetStatusFlags statusPayload;
        if (statusChg) {
            statusPayload = new SaftnetStatusFlags();
            statusPayload.active = alertsEnabled ? 1 : 0;
        } else statusPayload = null;

        final LatLon[] locationPayloads = new LatLon[NUM_LOCATIONS];
        final boolean[] locationChanged = new boolean[NUM_LOCATIONS];

        // serverMismatch moves into locationChanged; one mismatched location is enough to start an
        // upload.
        for (int i = 0; i < NUM_LOCATIONS; i++) {
            if (locations[i].serverMismatch)
                anyChange = true;
            locationChanged[i] = locations[i].serverMismatch;
            locations[i].serverMismatch = false;
            // include all locations, even disabled ones
            locationPayloads[i] = locations[i].enabled ? locations[i].location : zeroLocation;
        }

        if (!anyChange) {
            Log.i("BaronWx:AlertConf", "All settings are up-to-date");
            return;
        }

        uploading = true;
        final AlertConfiguration outer = this;
        AsyncTask uploader = new android.os.AsyncTask() {
            private boolean succeeded = false;

            @Override
            protected Object doInBackground(Object[] params) {
                return uploadSettings();
            }

            @Override
            protected void onPostExecute(Object o) {
                outer.uploading = false;
                boolean faulted = !succeeded;
                boolean retry = false;
                // A failure either calls the listener, with no automatic retry, or, when there is
                // none, spends one of queryRetries.
                if (faulted) {
                    // keep the unsent changes marked so a later push sends them
                    outer.alertPrefsChanged |= prefsChanged;
                    outer.statusChanged |= statusChg;
                    for (int i = 0; i < NUM_LOCATIONS; i++)
                        outer.locations[i].serverMismatch |= locationChanged[i];
                    if (outer.errorListener != null) {
                        outer.errorListener.onError();
                    } else
                        retry = --outer.queryRetries > 0;
                } else if (outer.queryPending) {
                    retry = true;
                }
                // A retry goes through querySettings after 5000 ms, so the server is read and
                // compared again before anything more is sent; calling stop during the wait
                // cancels it.
                if (retry) {
                    // try again in a few seconds
                    outer.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!outer.stopped)
                                outer.querySettings();
                        }
                    }, 5000);
                } else if (!faulted) {
                    // push anything that changed while the upload was running
                    outer.pushChanges();
                }
            }

            // PUTs the alert flags, then the master switch to the status path, then each changed
            // location under its name. The first IOException or JsonParseException skips the rest
            // and leaves succeeded false.
            private Void uploadSettings() {
                try {
                    if (prefsChanged) {
                        Log.i("BaronWx:AlertConf", "Updating alert prefs");
                        String cmd = String.format(Locale.US, "saftnet/accounts/%1$d", outer.saftnetId);
                        outer.webConnector.fetchBlob(cmd, alertPayload, BaronWebConnector.TargetServer.MOBILE, BaronWebConnector.Method.PUT);
                    }
                    if (statusChg) {
                        Log.i("BaronWx:AlertConf", "Updating alerting status");
                        String cmd = String.format(Locale.US, "saftnet/accounts/%1$d/status", outer.saftnetId);
                        outer.webConnector.fetchBlob(cmd, statusPayload, BaronWebConnector.TargetServer.MOBILE, BaronWebConnector.Method.PUT);
                    }
                    for (int i = 0; i < NUM_LOCATIONS; i++)
                        if (locationChanged[i]) {
                            Log.i("BaronWx:AlertConf", String.format("Updating %1$s", outer.locations[i].name));
                            // An enabled location with no coordinates has a null payload and is
                            // skipped, without counting as a failure.
                            if (locationPayloads[i] != null) {
                                String cmd = String.format(Locale.US, "saftnet/accounts/%1$d/locations/%2$s", outer.saftnetId, outer.locations[i].name);
                                outer.webConnector.fetchBlob(cmd, locationPayloads[i], BaronWebConnector.TargetServer.MOBILE, BaronWebConnector.Method.PUT);
                            }
                        }
                    succeeded = true;
                } catch (IOException e) {
                    logError(e);
                } catch (JsonParseException e) {
                    logError(e);
                }
                return null;
            }
        };
        uploader.execute();
    }

    /**
     * Clears stopped, so it restarts network work after stop, and resets the retry budget. While a
     * task runs it only sets queryPending, which a successful upload turns into a delayed query.
     */
    public void querySettings() {
        if (saftnetId == -1) return;
        stopped = false;
        queryRetries = 3;

        if (querying || uploading) queryPending = true;
        else {
            Log.i("BaronWx:AlertConf", "Checking current server settings");
            SettingsFetchTask fetcher = new SettingsFetchTask(this);
            querying = true;
            fetcher.execute();
        }
    }

    /**
     * Blocks future pushes and scheduled retries; a task already running still finishes and calls
     * back.
     */
    public void stop() {
        stopped = true;
    }

    static void logError(Exception e) {
        Log.e("BaronWx:AlertConf", String.valueOf(e.getMessage()), e);
    }

    /**
     * Needed before pushChanges or querySettings can do anything; it starts no query itself.
     */
    public void setSaftnetID(int id) {
        saftnetId = id;
    }

}
