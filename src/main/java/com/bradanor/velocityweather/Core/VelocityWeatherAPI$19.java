/*
 * Receives the raw responses of a TFR batch. On success it parses them on a new thread; otherwise
 * it reports the error at once.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$19 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestTFRsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$19(RequestTextProduct product, VelocityWeatherAPI$RequestTFRsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // new Handler() binds to this thread's Looper, which must exist. The final callback
            // runs here.
            new Thread(new VelocityWeatherAPI$19$1(this, list, new Handler())).start();
        }
    }
}
