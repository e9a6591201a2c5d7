/*
 * Starts parsing a successful TAF batch on a new thread. On failure it reports to the callback
 * immediately.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$15 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestTAFsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$15(RequestTextProduct product, VelocityWeatherAPI$RequestTAFsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // new Handler() binds to this thread's Looper. The calling thread must therefore have
            // a Looper, and it receives the final callback.
            new Thread(new VelocityWeatherAPI$15$1(this, list, new Handler())).start();
        }
    }
}
