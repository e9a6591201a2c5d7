/*
 * Handles the reply for a set of hourly forecasts. It takes the ndfd_hourly.data array and starts
 * VelocityWeatherAPI$42$1 on a new thread to parse it, with a Handler bound to this thread for
 * delivery. Failures, including a null reply or a data value that is not an array, are reported
 * synchronously to hourlySetCallback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$42 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (throwable != null || response == null) {
            hourlySetCallback.onResponse(null, throwable);
            return;
        }
        try {
            JSONArray hourlyArray = new JSONObject(response).getJSONObject("ndfd_hourly").getJSONArray("data");
            final Handler handler = new Handler();
            new Thread(new VelocityWeatherAPI$42$1(this, hourlyArray, handler)).start();
        } catch (JSONException e) {
            hourlySetCallback.onResponse(null, e);
        }
    }

    VelocityWeatherAPI$42(RequestTextProduct textProduct, VelocityWeatherAPI.RequestHourlySetCallback hourlySetCallback) {
        this.textProduct = textProduct;
        this.hourlySetCallback = hourlySetCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestHourlySetCallback hourlySetCallback;
};
