/*
 * Receives the raw bytes of a legends request, decodes them with the platform default charset and
 * extracts the palettes array, which VelocityWeatherAPI$4$1 parses on a new thread. JSON errors
 * report the JSONException. A transport error or null data forwards the given throwable, so null
 * data without one reaches the callback as (null, null).
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$4 implements APIClient.RequestAPICallback {
    @Override
    public final void onResponse(byte[] data, Throwable throwable) {
        if (data != null && throwable == null) {
            try {
                JSONObject responseJSON = new JSONObject(new String(data));
                JSONArray legendArray = responseJSON.getJSONArray("palettes");
                final Handler handler = new Handler();
                new Thread(new VelocityWeatherAPI$4$1(this, legendArray, handler)).start();
            } catch (JSONException e) {
                legendsCallback.onResponse(null, e);
            }
        } else {
            legendsCallback.onResponse(null, throwable);
        }
    }

    VelocityWeatherAPI$4(String product, String palette, VelocityWeatherAPI.RequestProductLegendsCallback legendsCallback) {
        this.product = product;
        this.palette = palette;
        this.legendsCallback = legendsCallback;
    }

    final String product;
    final String palette;
    final VelocityWeatherAPI.RequestProductLegendsCallback legendsCallback;
};
