/*
 * Handles the fallback metar response: the "metars" then "data" object is extracted on the calling
 * thread, and only the condition parsing runs on a new worker thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class MetarFallbackCallback implements RequestTextProduct.RequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestMetarCallback callback;

    MetarFallbackCallback(RequestTextProduct product, VelocityWeatherAPI.RequestMetarCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String s, Throwable t) {
        if (t == null && s != null) {
            try {
                JSONObject parentObject = new JSONObject(s);
                // A missing key or malformed text fails here, before any thread starts, and the
                // caller gets null with the JSONException.
                JSONObject object = parentObject.getJSONObject("metars").getJSONObject("data");

                Handler handler = new Handler();
                Thread thread = new Thread(new MetarFallbackParseRunnable(this, object, handler));

                thread.start();
            } catch (JSONException e) {
                callback.onResponse(null, e);
            }
        } else {
            // If both s and t are null the caller receives null and null.
            callback.onResponse(null, t);
        }
    }
}
