/*
 * Receives the reply for a city lookup, takes the geocode.data array and starts
 * VelocityWeatherAPI$39$1 on a new thread to parse it. Bad or missing JSON reports the
 * JSONException, while an upstream error or null reply forwards the original throwable.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$39 implements RequestTextProduct.RequestTextProductCallback {
    @Override
    public final void onResponse(String response, Throwable throwable) {
        if (response != null && throwable == null) {
            try {
                JSONArray placemarkArray = new JSONObject(response).getJSONObject("geocode")
                        .getJSONArray("data");
                // Bound to this thread's Looper so that the parsed list returns here, which means
                // onResponse must run on a Looper thread.
                final Handler handler = new Handler();
                new Thread(new VelocityWeatherAPI$39$1(this, placemarkArray, handler)).start();
            } catch (JSONException e) {
                citiesCallback.onResponse(null, e);
            }
        } else {
            citiesCallback.onResponse(null, throwable);
        }
    }

    VelocityWeatherAPI$39(RequestTextProduct textProduct, VelocityWeatherAPI.RequestCitiesCallback citiesCallback) {
        this.textProduct = textProduct;
        this.citiesCallback = citiesCallback;
    }

    final RequestTextProduct textProduct;
    final VelocityWeatherAPI.RequestCitiesCallback citiesCallback;
};
