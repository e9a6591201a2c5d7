/*
 * Receives the raw reply for a sun-events request and extracts astronomy.data.sun. A missing key
 * or bad JSON reports the JSONException, and a transport error or null reply passes the given
 * throwable on unchanged. Parsing itself runs on a new thread through VelocityWeatherAPI$38$1.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$38 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (response != null && throwable == null) {
            try {
                JSONObject eventsJSON = new JSONObject(response).getJSONObject("astronomy").getJSONObject
                        ("data").getJSONObject("sun");
                final Handler handler = new Handler();
                new Thread(new VelocityWeatherAPI$38$1(this, eventsJSON, handler)).start();
            } catch (JSONException e) {
                sunEventsCallback.onResponse(null, e);
            }
        } else {
            // Runs synchronously on this thread. A null reply with no throwable reaches the
            // callback as (null, null).
            sunEventsCallback.onResponse(null, throwable);
        }
    }

    VelocityWeatherAPI$38(RequestTextProduct textProduct, VelocityWeatherAPI.RequestSunEventsCallback sunEventsCallback) {
        this.textProduct = textProduct;
        this.sunEventsCallback = sunEventsCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestSunEventsCallback sunEventsCallback;
};
