/*
 * Handles the text body of a single hourly-forecast request: reads the bgfs_hourly object and its
 * data object, then parses that object on a worker thread. An error or a null body ends the
 * request at once with a null forecast.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$35 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestHourlyCallback callback;

    VelocityWeatherAPI$35(RequestTextProduct product, VelocityWeatherAPI$RequestHourlyCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String result, Throwable error) {
        if (error != null || result == null) {
            callback.onResponse(null, error);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            // A missing bgfs_hourly, or a data value that is not an object, throws here and is
            // reported through the catch below.
            JSONObject forecast = json.getJSONObject("bgfs_hourly");
            JSONObject object = forecast.getJSONObject("data");
            // Bound to the calling thread's looper so the forecast is delivered back here.
            final Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$35$1(this, object, handler))).start();
        } catch (JSONException e) {
            this.callback.onResponse(null, e);
        }
    }
}
