/*
 * Handles the first metar response by pulling the "metars" then "data" object out on the calling
 * thread and starting a worker that turns it into a Condition.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class MetarRequestCallback implements RequestTextProduct.RequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestMetarCallback callback;

    MetarRequestCallback(RequestTextProduct product, VelocityWeatherAPI.RequestMetarCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String s, Throwable t) {
        if (t == null && s != null) {
            try {
                JSONObject parentObject = new JSONObject(s);
                // Envelope errors are caught below and reported at once with the JSONException; no
                // thread is started.
                JSONObject object = parentObject.getJSONObject("metars").getJSONObject("data");

                // This Handler needs the calling thread's Looper and carries the condition back to
                // it.
                Handler handler = new Handler();
                Thread thread = new Thread(new MetarParseRunnable(this, object, handler));

                thread.start();
            } catch (JSONException e) {
                callback.onResponse(null, e);
            }
        } else {
            callback.onResponse(null, t);
        }
    }
}
