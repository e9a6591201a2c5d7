/*
 * Handles the reply for a single hourly forecast, taking the ndfd_hourly.data object and parsing
 * it on a new thread through VelocityWeatherAPI$41$1. Transport errors, a null reply and JSON
 * errors all go straight to hourlyCallback on this thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$41 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (throwable != null || response == null) {
            hourlyCallback.onResponse(null, throwable);
            return;
        }
        try {
            JSONObject hourlyJSON = new JSONObject(response).getJSONObject("ndfd_hourly").getJSONObject("data");
            // Must be created before the thread starts so that it captures this thread's Looper
            // for delivery.
            final Handler handler = new Handler();
            new Thread(new VelocityWeatherAPI$41$1(this, hourlyJSON, handler)).start();
        } catch (JSONException e) {
            hourlyCallback.onResponse(null, e);
        }
    }

    VelocityWeatherAPI$41(RequestTextProduct textProduct, VelocityWeatherAPI.RequestHourlyCallback hourlyCallback) {
        this.textProduct = textProduct;
        this.hourlyCallback = hourlyCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestHourlyCallback hourlyCallback;
};
