/*
 * Runs the geocode request in doInBackground and hands a coordinate pair, or null, to
 * onPostExecute, which always resets the picker's searching state and hides its spinner before any
 * selection is made.
 */
package com.bradanor.mobilemet.views;

import android.os.AsyncTask;
import android.view.View;

import com.bradanor.webapi.BaronTextProducts.GeocodeLookupResult;
import com.google.gson.JsonParseException;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.io.IOException;
import java.util.Collections;

/**
 * Looks up the picker's search text as an address with the picker's web connector and selects the
 * first place found.
 */
final class LocationSearchTask extends AsyncTask<Void, Void, double[]> {
    private final LocationPicker picker;
    private final String query;

    LocationSearchTask(LocationPicker picker, String query) {
        this.picker = picker;
        this.query = query;
    }

    @Override
    protected double[] doInBackground(Void... params) {
        try {
            // The text is form-encoded in UTF-8 as a single location parameter, so "Paris, France"
            // is sent as location=Paris%2C+France.
            String q = URLEncodedUtils.format(Collections.singletonList(new BasicNameValuePair("location", query)), HTTP.UTF_8);
            GeocodeLookupResult found = picker.webConnector.fetchJson("reports/geocode/address.json", q, GeocodeLookupResult.class);
            // Coordinates come as [lon, lat].
            return (found == null || found.geocode == null || found.geocode.data == null || found.geocode.data.length == 0) ? null : found.geocode.data[0].coordinates;
        } catch (IOException | JsonParseException e) {
            // Failures become null, like an empty result, so onPostExecute still resets the
            // picker.
            return null;
        }
    }

    @Override
    protected void onPostExecute(double[] lonLat) {
        // The reset runs on every outcome, including no match and errors.
        picker.searching = false;
        picker.progressBar.setVisibility(View.GONE);
        if (lonLat != null && lonLat.length == 2) {
            // Index 1 (latitude) goes before index 0 (longitude); [2.35, 48.85] becomes
            // selectLocation(48.85, 2.35). Arrays of any other length are ignored.
            picker.selectLocation(lonLat[1], lonLat[0]);
        }
    }
}
