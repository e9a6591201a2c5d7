/*
 * Handles the response to a moon phase request. It walks the astronomy, data and moon keys on the
 * calling thread, then parses the moon object on a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$26 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestMoonPhaseCallback callback;

    VelocityWeatherAPI$26(RequestTextProduct product, VelocityWeatherAPI$RequestMoonPhaseCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response, Throwable error) {
        if(response != null && error == null) {
            try {
                // Invalid JSON, or any of the three keys missing, throws here and sends the error
                // straight to the callback, with no cancellation check.
                JSONObject moon = (new JSONObject(response)).getJSONObject("astronomy").getJSONObject("data").getJSONObject("moon");
                // The Handler binds to this thread's Looper, so the moon phase is delivered back
                // here.
                Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$26$1(this, moon, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse(null, e);
            }
        } else {
            this.callback.onResponse(null, error);
        }

    }
}
