/*
 * Entry point for a batched aircraft report response. Successful texts go to a worker thread for
 * parsing, and a failure goes straight back to the caller.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$83 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestAircraftReportsCallback callback;

    VelocityWeatherAPI$83(RequestTextProduct product, VelocityWeatherAPI$RequestAircraftReportsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> texts, Throwable throwable) {
        if (texts != null && throwable == null) {
            // Bound to the looper of the thread calling onResponse, so the result is delivered on
            // that thread. The constructor throws if that thread has no looper.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$83$1(this, texts, handler))).start();
        } else {
            this.callback.onResponse(null, throwable);
        }

    }
}
