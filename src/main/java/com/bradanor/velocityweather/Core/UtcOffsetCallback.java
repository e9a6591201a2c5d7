/*
 * Unpacks the "utc_offset" then "data" object of a UTC offset response on the calling thread and
 * starts a worker thread to turn it into a UTCOffset, reporting any error straight to the caller.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

final class UtcOffsetCallback implements RequestTextProduct.RequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestUTCOffsetCallback callback;

    UtcOffsetCallback(RequestTextProduct product, VelocityWeatherAPI.RequestUTCOffsetCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String s, Throwable t) {
        if (t == null && s != null) {
            try {
                // Any JSONException from the chained lookups is caught below and sent as the
                // error, with no thread started.
                JSONObject object = new JSONObject(s).getJSONObject("utc_offset").getJSONObject("data");

                Handler handler = new Handler();
                Thread thread = new Thread(new UtcOffsetParseRunnable(this, object, handler));

                thread.start();
            } catch (JSONException e) {
                callback.onResponse(null, e);
            }
        } else {
            // Also taken when s is null without an error, giving the caller null and null.
            callback.onResponse(null, t);
        }
    }
}
