/*
 * Handles the reply for a single daily forecast from the ndfd_basic section, passing its data
 * object to VelocityWeatherAPI$43$1 on a new thread. Errors, a null reply and JSON failures are
 * reported to dailyCallback synchronously on this thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$43 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (throwable != null || response == null) {
            dailyCallback.onResponse(null, throwable);
            return;
        }
        try {
            JSONObject dailyJSON = new JSONObject(response).getJSONObject("ndfd_basic").getJSONObject("data");
            // Captures this thread's Looper, so onResponse must run on a thread that has one.
            final Handler handler = new Handler();
            new Thread(new VelocityWeatherAPI$43$1(this, dailyJSON, handler)).start();
        } catch (JSONException e) {
            dailyCallback.onResponse(null, e);
        }
    }

    VelocityWeatherAPI$43(RequestTextProduct textProduct, VelocityWeatherAPI.RequestDailyCallback dailyCallback) {
        this.textProduct = textProduct;
        this.dailyCallback = dailyCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestDailyCallback dailyCallback;
};
