/*
 * Receives the raw responses of a TAF batch. On success it starts a new thread to parse them; on
 * failure it reports to the callback at once.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$13 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestTAFsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$13(RequestTextProduct product, VelocityWeatherAPI$RequestTAFsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        // The failure is passed on unchanged. A null list with a null error therefore reaches the
        // callback as null, null.
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // The no-arg Handler binds to this thread's Looper, so this thread must have one, and
            // it is where the results arrive.
            new Thread(new VelocityWeatherAPI$13$1(this, list, new Handler())).start();
        }
    }
}
