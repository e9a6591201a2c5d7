/*
 * Receives the raw responses of an area-forecast batch. A success is parsed on a new thread; a
 * failure is forwarded immediately.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$2 implements RequestTextProduct$BatchRequestTextProductCallback {
    final VelocityWeatherAPI$RequestAreaForecastsZonesCallback callback;
    final RequestTextProduct product;

    VelocityWeatherAPI$2(RequestTextProduct product, VelocityWeatherAPI$RequestAreaForecastsZonesCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable error) {
        if (list == null || error != null) {
            this.callback.onResponse(null, error);
        } else {
            // The Handler is bound to this thread's Looper, so the caller's thread needs one and
            // receives the zones.
            new Thread(new VelocityWeatherAPI$2$1(this, list, new Handler())).start();
        }
    }
}
