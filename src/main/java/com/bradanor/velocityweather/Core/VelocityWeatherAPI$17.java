/*
 * Receives the raw responses of an aircraft-report batch. On success it parses them on a new
 * thread; on failure it forwards the error at once.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$17 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestAircraftReportsCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$17(RequestTextProduct product, VelocityWeatherAPI$RequestAircraftReportsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // The no-arg Handler binds to the calling thread's Looper, which must exist. Results
            // come back on this thread.
            new Thread(new VelocityWeatherAPI$17$1(this, list, new Handler())).start();
        }
    }
}
