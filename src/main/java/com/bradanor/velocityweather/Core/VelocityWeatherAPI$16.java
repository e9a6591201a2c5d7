/*
 * Handles the raw result of a TAF batch. A success is parsed on a fresh thread; a failure goes
 * straight to the callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$16 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestTAFsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$16(RequestTextProduct product, VelocityWeatherAPI$RequestTAFsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // The Handler is bound to the current thread's Looper, so the parsed list is delivered
            // back on this thread, which needs a Looper.
            new Thread(new VelocityWeatherAPI$16$1(this, list, new Handler())).start();
        }
    }
}
