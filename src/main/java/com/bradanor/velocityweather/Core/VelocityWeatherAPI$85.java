/*
 * Entry point for a batched storm vector response. Successful texts are parsed on a new worker
 * thread, and a failure is forwarded unchanged to the caller.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$85 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestStormVectorsCallback callback;

    VelocityWeatherAPI$85(RequestTextProduct product, VelocityWeatherAPI$RequestStormVectorsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> list, Throwable throwable) {
        if (list != null && throwable == null) {
            // Created on the thread calling onResponse, so results are posted back to that
            // thread's looper. The constructor throws on a thread without a looper.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$85$1(this, list, handler))).start();
        } else {
            this.callback.onResponse(null, throwable);
        }

    }
}
