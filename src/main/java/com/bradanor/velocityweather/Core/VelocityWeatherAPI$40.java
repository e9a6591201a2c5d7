/*
 * Handles the reply for a set of daily forecasts. The bgfs_basic.data array is parsed by
 * VelocityWeatherAPI$40$1 on a new thread, and results return through a Handler bound to this
 * thread. Errors are reported synchronously, and a reply whose data is an object rather than an
 * array fails here with a JSONException.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$40 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (throwable != null || response == null) {
            dailySetCallback.onResponse(null, throwable);
            return;
        }
        try {
            JSONArray dailyArray = new JSONObject(response).getJSONObject("bgfs_basic").getJSONArray("data");
            final Handler handler = new Handler();
            new Thread(new VelocityWeatherAPI$40$1(this, dailyArray, handler)).start();
        } catch (JSONException e) {
            dailySetCallback.onResponse(null, e);
        }
    }

    VelocityWeatherAPI$40(RequestTextProduct textProduct, VelocityWeatherAPI.RequestDailySetCallback dailySetCallback) {
        this.textProduct = textProduct;
        this.dailySetCallback = dailySetCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestDailySetCallback dailySetCallback;
};
