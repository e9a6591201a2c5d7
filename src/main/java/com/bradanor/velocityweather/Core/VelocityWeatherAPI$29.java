/*
 * Receives the text body of a volcanic-eruptions request, pulls the data array out of its
 * volcanic_eruptions object and passes that array to a background thread for conversion. A
 * transport error, a null body or a body without that object or array is reported straight to the
 * callback with a null list.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VelocityWeatherAPI$29 implements RequestTextProduct$RequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback;

    VelocityWeatherAPI$29(RequestTextProduct product, VelocityWeatherAPI$RequestVolcanicEruptionsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String result, Throwable error) {
        if (result != null && error == null) {
            try {
                JSONObject root = new JSONObject(result);
                JSONObject eruptions = root.getJSONObject("volcanic_eruptions");
                JSONArray data = eruptions.getJSONArray("data");
                // Created here, on the calling thread, so the worker can post its result back to
                // that thread's looper.
                final Handler handler = new Handler();
                (new Thread(new VelocityWeatherAPI$29$1(this, data, handler))).start();
            } catch (JSONException e) {
                this.callback.onResponse((List)null, e);
            }
        } else {
            this.callback.onResponse((List)null, error);
        }

    }
}
