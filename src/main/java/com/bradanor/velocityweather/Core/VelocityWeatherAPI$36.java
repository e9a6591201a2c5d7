/*
 * Handles the text body of an hourly-forecast set request: reads bgfs_hourly and its data array,
 * then parses the entries on a worker thread. An error, a null body or a body without that array
 * ends the request with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$36 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestHourlySetCallback callback;

    VelocityWeatherAPI$36(RequestTextProduct product, VelocityWeatherAPI$RequestHourlySetCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String result, Throwable error) {
        if (error != null || result == null) {
            callback.onResponse((List)null, error);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            JSONObject forecast = json.getJSONObject("bgfs_hourly");
            // Here data must be an array; a data object throws and is reported through the catch.
            JSONArray dataArray = forecast.getJSONArray("data");
            // Bound to the calling thread's looper so the list returns to this thread.
            final Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$36$1(this, dataArray, handler))).start();
        } catch (JSONException e) {
            this.callback.onResponse((List)null, e);
        }
    }
}
