/*
 * Handles the raw byte response of a stations request: decodes it to text, reads the top-level
 * stations array and starts a worker thread to convert it. JSON errors, transport errors and a
 * null body all go straight to the callback with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$3 implements APIClient$RequestAPICallback {
    final VelocityWeatherAPI$RequestStationsCallback callback;

    VelocityWeatherAPI$3(VelocityWeatherAPI$RequestStationsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(byte[] result, Throwable error) {
        if (result != null && error == null) {
            try {
                // new String(byte[]) decodes with the platform default charset.
                JSONObject root = new JSONObject(new String(result));
                JSONArray stations = root.getJSONArray("stations");
                // Bound to the calling thread's looper, which is where the worker's result is
                // delivered.
                final Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$3$1(this, stations, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse((List)null, e);
            }
        } else {
            this.callback.onResponse((List)null, error);
        }

    }
}
