/*
 * Turns the text reply for a single daily forecast into a parse job. Failures go straight to
 * dailyCallback. The bgfs_basic.data object is handed to VelocityWeatherAPI$37$1 on a fresh
 * thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class
    VelocityWeatherAPI$37 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (throwable != null || response == null) {
            dailyCallback.onResponse(null, throwable);
            return;
        }
        try {
            JSONObject dailyJSON = new JSONObject(response).getJSONObject("bgfs_basic").getJSONObject("data");
            // Created here so that the result is posted back to the calling thread, which
            // therefore must have a Looper.
            final Handler handler = new Handler();
            new Thread(new VelocityWeatherAPI$37$1(this, dailyJSON, handler)).start();
        } catch (JSONException e) {
            dailyCallback.onResponse(null, e);
        }
    }

    VelocityWeatherAPI$37(RequestTextProduct textProduct, VelocityWeatherAPI.RequestDailyCallback dailyCallback) {
        this.textProduct = textProduct;
        this.dailyCallback = dailyCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestDailyCallback dailyCallback;
};
