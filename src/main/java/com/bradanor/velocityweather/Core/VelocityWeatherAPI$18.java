/*
 * Receives the outcome of a TAF batch. A successful list is parsed on a new thread; an error or
 * null list goes to the callback directly.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$18 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestTAFsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$18(RequestTextProduct product, VelocityWeatherAPI$RequestTAFsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // The Handler ties delivery to this thread's Looper, so this thread must have one and
            // will run the final callback.
            new Thread(new VelocityWeatherAPI$18$1(this, list, new Handler())).start();
        }
    }
}
