/*
 * Receives the raw batch result for a ships request and either reports failure at once or moves
 * parsing to a new thread.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$62 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestShipsCallback callback;

    VelocityWeatherAPI$62(RequestTextProduct product, VelocityWeatherAPI$RequestShipsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> responses, Throwable e) {
        // The callback gets e as given, which is null when only the list is missing.
        if ((responses == null) || (e != null)) {
            this.callback.onResponse(null, e);
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so the result comes back
        // to the thread that delivered this response.
        Handler handler = new Handler();
        new Thread(new VelocityWeatherAPI$62$1(this, responses, handler)).start();
    }
}
