/*
 * Handles the response to a single NOTAM station request. It extracts notams.data on the calling
 * thread and hands it to a new thread for parsing.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$22 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestNOTAMStationCallback callback;

    VelocityWeatherAPI$22(RequestTextProduct product, VelocityWeatherAPI$RequestNOTAMStationCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response, Throwable error) {
        if(response != null && error == null) {
            try {
                // Invalid JSON or a missing key throws here. That error reaches the callback at
                // once, with no cancellation check.
                JSONObject data = (new JSONObject(response)).getJSONObject("notams").getJSONObject("data");
                // The Handler binds to the current thread's Looper, so the station is delivered
                // back on this thread.
                Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$22$1(this, data, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse(null, e);
            }
        } else {
            this.callback.onResponse(null, error);
        }

    }
}
