/*
 * Fetches a location-lookup JSON document from url on a background thread and, back on the main
 * thread, pulls a city, a state and an optional postal code from the first result that has both a
 * city and a state. Each run of onPostExecute calls handler exactly once, either onSuccess(city,
 * state, postalCode) or onFailure with a message naming the step that failed. Network errors and
 * non-OK statuses come back as a null response, so they share the empty-response failure.
 */
package com.sybemex.bsalerts.bsalerts;

import android.os.AsyncTask;

import com.sybemex.bsalerts.bsalerts.handlers.LocationMetadataCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotificationsManager$LocationMetadataTask extends AsyncTask<Object, String, String> {

    final /* synthetic */ NotificationsManager manager;
    final /* synthetic */ String url;
    final /* synthetic */ LocationMetadataCompletionHandler handler;

    NotificationsManager$LocationMetadataTask(NotificationsManager manager, String url, LocationMetadataCompletionHandler handler) {
        this.manager = manager;
        this.url = url;
        this.handler = handler;
    }

    @Override
    protected final String doInBackground(Object[] params) {
        // Runs off the main thread; params are not used, and the request goes to the url given to
        // the constructor.
        String fetchedResponse = fetchResponse();
        return fetchedResponse;
    }

    @Override
    protected final void onPostExecute(String response) {
        super.onPostExecute(response);
        // Null means fetchResponse hit a non-OK status or an I/O error; an empty body is treated
        // the same way.
        if ((response == null) || (response.length() == 0)) {
            handler.onFailure(new Exception("Fetching meta data for location resulted in null return from server."));
            return;
        }
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.onFailure(new Exception("Fetching meta data for location, converting server return to json resulted in exception: " + e.getMessage()));
            return;
        }
        if (responseJson == null) {
            handler.onFailure(new Exception("Fetching meta data for location, converting server return to json resulted in a null value"));
            return;
        }
        JSONArray results;
        try {
            results = responseJson.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing results array falls into the null check below rather than failing here.
            results = null;
        }
        if (results == null) {
            handler.onFailure(new Exception("Fetching meta data for location resulted in null results."));
            return;
        }
        // Results are tried in order and the first one yielding both a city and a state wins; an
        // empty array ends at the bad-data failure below.
        for (int i = 0; i < results.length(); i++) {
            JSONObject result;
            try {
                result = results.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                handler.onFailure(new Exception("Fetching meta data for location, pulling components from json caused exception: " + e.getMessage()));
                return;
            }
            if (result == null) {
                handler.onFailure(new Exception("Fetching meta data for location, pulling components from json resulted in null value"));
                return;
            }
            JSONArray components;
            try {
                components = result.getJSONArray("address_components");
            } catch (JSONException e) {
                e.printStackTrace();
                handler.onFailure(new Exception("Fetching meta data for location, pulling address components from json caused exception: " + e.getMessage()));
                return;
            }
            if (components == null) {
                continue;
            }
            String postalCode = null;
            String neighborhood = null;
            String state = null;
            String locality = null;
            for (int j = 0; j < components.length(); j++) {
                JSONObject component;
                try {
                    component = components.getJSONObject(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure(new Exception("Fetching meta data for location, parsing address components from json caused exception: " + e.getMessage()));
                    return;
                }
                if (component == null) {
                    continue;
                }
                String types;
                String longName;
                try {
                    // types is read as text and matched by substring, so a component is classified
                    // by whether its types value contains a marker anywhere; a component lacking
                    // types or long_name is skipped.
                    types = component.getString("types");
                    longName = component.getString("long_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                if ((types == null) || (longName == null)) {
                    continue;
                }
                // The else-if order gives each component at most one role, with the state marker
                // checked first: a types value containing both locality and postal_code sets only
                // locality.
                if (types.contains("administrative_area_level_1")) {
                    state = longName;
                } else if (types.contains("locality")) {
                    locality = longName;
                } else if (types.contains("postal_code")) {
                    postalCode = longName;
                } else if (types.contains("neighborhood")) {
                    neighborhood = longName;
                }
            }
            // Prefer the locality, fall back to the neighborhood
            String city = neighborhood;
            if (locality != null) {
                city = locality;
            }
            // postalCode may still be null here, since only city and state are required. Example:
            // with no locality but a neighborhood and a state, the call succeeds with the
            // neighborhood as the city.
            if ((city != null) && (state != null)) {
                handler.onSuccess(city, state, postalCode);
                return;
            }
        }
        handler.onFailure(new Exception("Fetching meta data for location resulted in bad data. "));
    }

    private String fetchResponse() {
        String result = null;
        // A new client is made per call, and the finally block shuts its connection manager down
        // on every path, including the early returns.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // The body stream is closed before throwing, and the thrown IOException is caught
                // below, so a non-OK status ends with a null result.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
            /*
            Get response string
             */
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            response.getEntity().writeTo(outputStream);
            // Bytes are decoded with the platform default charset.
            result = outputStream.toString();
            outputStream.close();
            return result;
        } catch (ClientProtocolException e) {
            return result;
        } catch (IOException e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
