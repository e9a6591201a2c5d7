/*
 * Handles a single moon-data response. On success it walks astronomy.data.moon.events on the
 * calling thread, then passes that array to a new worker thread together with a Handler bound to
 * the calling thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$14 implements RequestTextProduct$RequestTextProductCallback {
    final VelocityWeatherAPI$RequestMoonEventsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$14(RequestTextProduct product, VelocityWeatherAPI$RequestMoonEventsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response, Throwable error) {
        if (response != null && error == null) {
            try {
                // Any missing key along this path throws. An events value that isn't an array
                // throws as well.
                JSONArray events = new JSONObject(response).getJSONObject("astronomy").getJSONObject("data").getJSONObject("moon").getJSONArray("events");
                new Thread(new VelocityWeatherAPI$14$1(this, events, new Handler())).start();
            } catch (JSONException e) {
                this.callback.onResponse(null, e);
            }
        } else {
            this.callback.onResponse(null, error);
        }
    }
}
