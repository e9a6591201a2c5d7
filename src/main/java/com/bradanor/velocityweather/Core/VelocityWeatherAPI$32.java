/*
 * Entry callback for a batch marine-zone request: a null body list or any error goes straight to
 * the callback, otherwise parsing moves to a new worker thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$32 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestMarineZonesCallback callback;

    VelocityWeatherAPI$32(RequestTextProduct product, VelocityWeatherAPI$RequestMarineZonesCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> result, Throwable error) {
        if (result == null || error != null) {
            callback.onResponse(null, error);
            return;
        }

        // Bound to the calling thread's looper so the result is delivered here.
        final Handler handler = new Handler();
        (new Thread(new VelocityWeatherAPI$32$1(this, result, handler))).start();
    }
}
