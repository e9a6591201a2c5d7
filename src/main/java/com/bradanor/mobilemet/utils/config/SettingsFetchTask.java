/*
 * Reads the account's alert flags, master switch and location list on a background thread, then on
 * the main thread compares them with the local AlertConfiguration. A difference sets the matching
 * dirty flag or serverMismatch rather than changing local settings, except that a mismatched
 * enabled mobile location takes the device's current coordinates. It ends by calling pushChanges,
 * so local settings overwrite the server's. A failed fetch calls the error listener and still
 * pushes whatever was already marked.
 */
package com.bradanor.mobilemet.utils.config;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.bradanor.mobilemet.application.SybeMexApplication;
import com.bradanor.webapi.BaronTextProducts.LatLon;
import com.bradanor.webapi.BaronTextProducts.SaftnetAccountInfo;
import com.bradanor.webapi.BaronTextProducts.SaftnetLocationEntry;
import com.bradanor.webapi.BaronWebConnector;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Locale;

final class SettingsFetchTask extends AsyncTask {

    final AlertConfiguration configuration;

    /**
     * A failed fetch leaves one or both null, and onPostExecute treats either being null as
     * failure.
     */
    private SaftnetAccountInfo accountInfo = null;
    private SaftnetLocationEntry[] locationEntries = null;

    SettingsFetchTask(AlertConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSettings();
    }

    @Override
    protected void onPostExecute(Object o) {
        // Cleared first so the pushChanges call at the end is not blocked by this query.
        configuration.querying = false;
        if (accountInfo == null || locationEntries == null) {
            if (configuration.errorListener != null) {
                configuration.errorListener.onError();
            }
        } else {
            // check account settings
            if (accountInfo.tw != 0 != configuration.alertFlags[AlertConfiguration.TW] ||
                    accountInfo.ssa != 0 != configuration.alertFlags[AlertConfiguration.SSA] ||
                    accountInfo.dsa != 0 != configuration.alertFlags[AlertConfiguration.DSA] ||
                    accountInfo.tsw != 0 != configuration.alertFlags[AlertConfiguration.TSW] ||
                    accountInfo.ffw != 0 != configuration.alertFlags[AlertConfiguration.FFW] ||
                    accountInfo.sia != 0 != configuration.alertFlags[AlertConfiguration.SIA]) {
                // Each test parses as (field != 0) != flag, so any one flag whose 0/1 server value
                // disagrees marks the whole alert-prefs payload dirty.
                configuration.alertPrefsChanged = true;
                Log.i("BaronWx:AlertConf", "Alert prefs differ from server");
            }
            if ((accountInfo.active != 0) != configuration.alertsEnabled) {
                configuration.statusChanged = true;
                Log.i("BaronWx:AlertConf", "Alerting status differs from server");
            }

            //check locations
            boolean[] isEnabled = new boolean[AlertConfiguration.NUM_LOCATIONS];
            // Starts as the negation of the local flag: a disabled location counts as matching
            // unless the server lists it with non-zero coordinates, and an enabled one counts as
            // mismatched until a matching entry is found.
            for (int i = 0; i < AlertConfiguration.NUM_LOCATIONS; i++) {
                isEnabled[i] = !configuration.locations[i].enabled;
            }
            for (SaftnetLocationEntry entry : locationEntries) {
                // pushChanges stores disabled locations as (0, 0), so such entries are skipped as
                // absent.
                if (entry.lat == 0 && entry.lon == 0) continue;
                String name = entry.location;
                // Names match case-insensitively; entries with any other name are ignored.
                for (int i = 0; i < AlertConfiguration.NUM_LOCATIONS; i++)
                    if (name.equalsIgnoreCase(configuration.locations[i].name)) {
                        LocationSetting setting = configuration.locations[i];
                        boolean ok = true;
                        boolean mobile = i == AlertConfiguration.MOBILE;
                        // Fixed locations need matching coordinates within 1e-6 on each axis:
                        // local latitude 35.0 against server 35.0000005 differs by 5e-7 and still
                        // matches. For mobile, any non-zero entry matches while it is enabled.
                        if (setting.enabled) {
                            if (!mobile && setting.location == null)
                                ok = false;
                            else if (!mobile) {
                                if (Math.abs(entry.lat - setting.location.lat) > 1e-6)
                                    ok = false;
                                else if (Math.abs(entry.lon - setting.location.lon) > 1e-6)
                                    ok = false;
                            }
                        } else ok = false;
                        isEnabled[i] = ok;
                    }
            }
            // Every location still false here gets serverMismatch, so pushChanges uploads its
            // local coordinates, or (0, 0) if disabled.
            for (int i = 0; i < AlertConfiguration.NUM_LOCATIONS; i++)
                if (!isEnabled[i]) {
                    configuration.locations[i].serverMismatch = true;
                    Log.i("BaronWx:AlertConf", String.format("Location \"%1$s\" was incorrect on server", configuration.locations[i].name));
                    // An enabled mobile location is refreshed from the device before upload; when
                    // getDeviceLocation returns null its mismatch is dropped and nothing is sent
                    // for it. A disabled mobile location stays marked, so (0, 0) is sent.
                    if (i == AlertConfiguration.MOBILE) {
                        if (configuration.locations[i].enabled) {
                            Location current = SybeMexApplication.getInstance().getDeviceLocation();
                            if (current != null)
                                configuration.locations[i].location = new LatLon(current.getLatitude(), current.getLongitude());
                            else {
                                Log.w("BaronWx:AlertConf", "Cannot get current location");
                                configuration.locations[i].serverMismatch = false;
                            }
                        }
                    }
                }
        }

        configuration.pushChanges();
    }

    /**
     * Account info is fetched before locations; an exception in either is logged and ends the
     * method, leaving the later field null.
     */
    private Void fetchSettings() {
        try {
            String command = String.format(Locale.US, "saftnet/accounts/%1$d", configuration.saftnetId);
            accountInfo = configuration.webConnector.fetchJson(command, "", SaftnetAccountInfo.class, BaronWebConnector.TargetServer.MOBILE);
            command = String.format(Locale.US, "saftnet/accounts/%1$d/locations", configuration.saftnetId);
            locationEntries = configuration.webConnector.fetchJson(command, "", SaftnetLocationEntry[].class, BaronWebConnector.TargetServer.MOBILE);
        } catch (IOException e) {
            AlertConfiguration.logError(e);
        } catch (JsonParseException e) {
            AlertConfiguration.logError(e);
        }
        return null;
    }
}
