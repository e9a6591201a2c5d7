/*
 * Entry callback for a batch winds-and-temperatures-aloft request: a null list of bodies or any
 * error goes straight to the callback, otherwise the bodies are handed to a worker thread for
 * parsing.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$30 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestWindsAndTemperaturesAloftsCallback callback;

    VelocityWeatherAPI$30(RequestTextProduct product, VelocityWeatherAPI$RequestWindsAndTemperaturesAloftsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> result, Throwable error) {
        if (result == null || error != null) {
            callback.onResponse(null, error);
            return;
        }

        // Bound to this thread's looper so the parsed result comes back here.
        final Handler handler = new Handler();

        (new Thread(new VelocityWeatherAPI$30$1(this, result, handler))).start();
    }
}
