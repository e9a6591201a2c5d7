/*
 * Resolves a device location into one Address and hands it to a
 * WeatherWidgetReverseGeocoderListener. getAddressFromLocation first asks the platform Geocoder on
 * the calling thread. If that service is absent, throws IOException or finds nothing, it falls
 * back to getFromLocation, which queries the Google Maps geocoding web service in an AsyncTask run
 * on the application's executor. Both paths end in listener.setReverseGeocodeAddress: the Geocoder
 * path passes its first address, and the web path passes its first address or null when nothing
 * was found.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.application.SybeMexApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherWidgetReverseGeocoderManager {
    /**
     * Starts the web lookup and returns at once; the return value is always null. The result
     * reaches the caller only through the listener, which AsyncTask calls from onPostExecute on
     * the UI thread.
     */
    public static List<Address> getFromLocation(final Location location, final int maxResults,
                                                final WeatherWidgetReverseGeocoderListener listener,
                                                final Context context) {
        // Coordinates are copied into finals so the anonymous task can read them later on its
        // worker thread.
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();

        AsyncTask task = new AsyncTask<Object, Void, List<Address>>() {
            private List<Address> addresses = null;

            @Override
            protected final List<Address> doInBackground(Object[] o) {
                return queryAddresses();
            }

            @Override
            protected final void onPostExecute(List<Address> addresses) {
                // A null list (failure before parsing) and an empty list (non-OK status or no
                // results) both reach the listener as null.
                Address result = addresses == null || addresses.size() == 0 ? null : addresses.get(0);
                listener.setReverseGeocodeAddress(result, location, context);
            }

            private List<Address> queryAddresses() {
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale,
                // and %f prints six decimals, so a latitude of 59.9139 becomes "59.913900". The
                // language parameter comes from the device locale so that formatted addresses come
                // back in the user's language.
                String url = String.format(Locale.ENGLISH, "http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true" + "&" + "language=" + Locale.getDefault().getLanguage(), lat, lng);

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                StringBuilder builder = new StringBuilder();
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    InputStream stream = entity.getContent();
                    // The whole response body is decoded as UTF-8 and collected one char at a time
                    // into the builder before any JSON parsing.
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    int b;
                    while ((b = reader.read()) != -1) {
                        builder.append((char) b);
                    }
                    reader.close();
                    JSONObject jsonObject = new JSONObject();

                    jsonObject = new JSONObject(builder.toString());

                    addresses = new ArrayList<>();

                    // Any status other than OK, such as ZERO_RESULTS, returns the empty list,
                    // which onPostExecute turns into a null address.
                    if (!"OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                        return addresses;
                    }

                    JSONArray results = jsonObject.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.getJSONObject(i);
                        String indiStr = result.getString("formatted_address");

                        Address addr = new Address(Locale.ENGLISH);

                        // The commas of formatted_address, and the spaces around them, split it
                        // into address lines: "12 Main St, Springfield, IL 62701, USA" gives four
                        // lines, indices 0 to 3.
                        List<String> lines = Arrays.asList(indiStr.split("\\s*,\\s*"));
                        for (int c = 0; c < lines.size(); c++) {
                            addr.setAddressLine(c, lines.get(c));
                        }
                        // The second comma part is taken as the locality, "Springfield" in the
                        // example above; a one-part address gets no locality.
                        if (lines.size() > 1) {
                            addr.setLocality(lines.get(1));
                        }
                        addresses.add(addr);
                    }

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                    // ignore
                } catch (JSONException e) {
                    // ignore
                } finally {
                    // The connection manager is shut down on every path, including failures, so
                    // each lookup releases its own client.
                    client.getConnectionManager().shutdown();
                }
                // After a caught exception this is null if the failure came before the list was
                // created, or else the addresses parsed so far.
                return addresses;
            }
        };
        Util.executeTask(SybeMexApplication.getInstance().getExecutor(), task, new Void[0]);

        return null;
    }

    /**
     * Geocoder.getFromLocation blocks while it queries its backend, so this method does that work
     * on whatever thread calls it.
     */
    public static void getAddressFromLocation(Location location, Context context, WeatherWidgetReverseGeocoderListener listener) {
        // isPresent is false when the device has no geocoding backend, so the web service is used
        // directly.
        if (Geocoder.isPresent()) {
            Geocoder geoCoder = new Geocoder(context);
            List<Address> addresses = null;
            try {
                // Only one result is requested because just the first address is passed on.
                addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            // if we couldn't resolve a valid address with Android's geocoder, try with the Google Maps Reverse Geocoder
            if (addresses == null || addresses.size() == 0) {
                // An IOException leaves addresses null and also lands here, so both errors and
                // empty answers retry over the web.
                getFromLocation(location, 1, listener, context);
            } else {
                Address destinationAddress = addresses.get(0);
                listener.setReverseGeocodeAddress(destinationAddress, location, context);
            }
        } else {
            getFromLocation(location, 1, listener, context);
        }
    }
}
