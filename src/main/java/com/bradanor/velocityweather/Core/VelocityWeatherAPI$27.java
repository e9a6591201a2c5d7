/*
 * Handles the response to a volcanic eruption request. It extracts the volcanic_eruptions data
 * array on the calling thread and parses its elements on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$27 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback;

    VelocityWeatherAPI$27(RequestTextProduct product, VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response, Throwable error) {
        if(response != null && error == null) {
            try {
                // Invalid JSON or a missing key throws here, and the error goes straight to the
                // callback with no cancellation check.
                JSONArray data = (new JSONObject(response)).getJSONObject("volcanic_eruptions").getJSONArray("data");
                // The Handler binds to this thread's Looper, so the eruption list comes back to
                // this thread.
                Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$27$1(this, data, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse(null, e);
            }
        } else {
            this.callback.onResponse(null, error);
        }

    }
}
