/*
 * Runs one geocode lookup off the main thread and loads the matches into FindPlaceActivity's
 * result list. doInBackground calls fetchEntries, which form-encodes the query, picks the city or
 * address endpoint from searchMode, and asks the activity's web connector for a
 * GeocodeLookupResult; every failure ends as a null array. onPostExecute then runs on the main
 * thread: it resets the activity's search state, hides the progress bar and refills the adapter
 * with usable entries. The task reads and writes the activity fields disposed, allowSearch and
 * pendingQuery, so a query that was held back while the lookup ran is started as soon as this task
 * finishes.
 */
package com.bradanor.mobilemet.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.bradanor.webapi.BaronTextProducts.GeocodeLookupResult;
import com.bradanor.webapi.BaronWebConnector;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Takes no input and publishes no progress; the only thing passed from the worker thread to the
 * main thread is the entry array, which may be null.
 */
final class GeocodeLookupTask extends AsyncTask<Void, Void, GeocodeLookupResult.Entry[]>
{
    /**
     * Package-visible, and the only link back to the UI; the task does not check whether the
     * activity still exists until onPostExecute.
     */
    final FindPlaceActivity activity;
    private final String query;
    private final int searchMode;

    @Override
    protected final GeocodeLookupResult.Entry[] doInBackground(Void... voids)
    {
        return this.fetchEntries();
    }

    @Override
    protected final void onPostExecute(GeocodeLookupResult.Entry[] entries)
    {
        if (!this.activity.disposed) // stop if the activity was destroyed while the task was running
        {
            // An address lookup always applies its results, but a city lookup is dropped when the
            // activity has turned allowSearch off since it started. For example, CITY with
            // allowSearch false skips the whole block and leaves the old list and progress bar
            // alone.
            if (this.searchMode != SearchMode.CITY || this.activity.allowSearch)
            {
                FindPlaceActivity.resetSearchState(this.activity);

                this.activity.progressBar.setVisibility(View.GONE);

                // update the results list
                this.activity.resultAdapter.clear(); // clear available choices
                // A null array from a failed or empty lookup leaves the list cleared rather than
                // keeping the old matches.
                if (entries != null)
                {
                    GeocodeLookupResult.Entry entry;
                    for (GeocodeLookupResult.Entry entry1 : entries)
                    {
                        entry = entry1;
                        // Entries missing city or state are skipped, so the list can hold fewer
                        // rows than the response.
                        if (entry.city != null && entry.state != null)
                        {
                            if (entry.coordinates != null && entry.coordinates.length == 2) // skip if no coords
                            {
                                String entryName = FindPlaceActivity.formatAddress(entry);
                                // The pair is passed element 1 first and element 0 second; the
                                // two-element check above keeps both reads in range.
                                this.activity.resultAdapter.add(new CityInfo(entryName, entry.coordinates[1], entry.coordinates[0], entry.country));
                            }
                        }
                    }
                }

                // The pending query is used only after the current results are shown, and it is
                // cleared so that it starts once; it always restarts in CITY mode.
                if (this.activity.allowSearch && (this.activity.pendingQuery != null))
                {
                    // New query pending, begin again.
                    this.activity.startSearch(SearchMode.CITY, this.activity.pendingQuery);
                    this.activity.pendingQuery = null;
                }
            }
        }
    }

    /**
     * query must not be null, because fetchEntries calls length() on it before any other check.
     */
    public GeocodeLookupTask(FindPlaceActivity activity, int searchMode, String query)
    {
        super();

        this.activity = activity;
        this.searchMode = searchMode;
        this.query = query;
    }

    private GeocodeLookupResult.Entry[] fetchEntries()
    {
        GeocodeLookupResult.Entry[] result = null;

        String q = this.query;
        // An empty query sends no request and returns null, which onPostExecute shows as an empty
        // list.
        if (q.length() > 0)
        {
            String categorySegment;
            String paramName;
            // Every mode other than CITY falls through to the address endpoint and parameter.
            if (this.searchMode == SearchMode.CITY)
            {
                categorySegment = "city";
                paramName = "name";
            }
            else // address
            {
                categorySegment = "address";
                paramName = "location";
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(paramName, this.query));
            // Form encoding in UTF-8; for example, a city query "New York" becomes
            // "name=New+York".
            String queryString = URLEncodedUtils.format(params, HTTP.UTF_8);
            try
            {
                // The path becomes "reports/geocode/city.json" or "reports/geocode/address.json",
                // and the encoded string is passed separately as the query.
                GeocodeLookupResult geocodeLookupResult = this.activity.webConnector.fetchJson(String.format("reports/geocode/%1$s.json", categorySegment), queryString, GeocodeLookupResult.class);

                // If any level of the parsed response is missing, the miss is logged and the
                // result stays null instead of failing with a NullPointerException.
                if ((geocodeLookupResult != null)
                        && (geocodeLookupResult.geocode != null)
                        && (geocodeLookupResult.geocode.data != null))
                {

                    result = geocodeLookupResult.geocode.data;
                }
                else
                {
                    Log.e("Skycast:FindPlace", String.format("Geocode failed: %1$s", this.query));
                }
            }
            catch (BaronWebConnector.RequestFailedException requestFailedException)
            {
                // Only an invalid access key triggers any action, which is asking the application
                // to reset that key. Other request failures are swallowed without a log, and the
                // result stays null.
                if (requestFailedException.invalidAccessKey())
                {
                    this.activity.application.resetAccessKey(requestFailedException.getAccessKey());
                }
            }
            catch (IOException iOException)
            {
                Log.e("Skycast:FindPlace", String.format("Geocode error: %1$s", iOException.getMessage()));
            }
            catch (JsonParseException jsonParseException)
            {
                Log.e("Skycast:FindPlace", String.format("Malformed geocode response: %1$s", jsonParseException.getMessage()));
            }
        }
        return result;
    }
}
