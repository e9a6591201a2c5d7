package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

/**
 * Adapts a batch text response for a RequestTFRsCallback.
 */
final class VelocityWeatherAPI$20 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestTFRsCallback callback;

    VelocityWeatherAPI$20(RequestTextProduct product, VelocityWeatherAPI$RequestTFRsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> responses, Throwable error) {
        if(responses != null && error == null) {
            // Binds to the calling thread's Looper, so onResponse must run on a thread that has
            // one.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$20$1(this, responses, handler))).start();
        } else {
            this.callback.onResponse(null, error);
        }

    }


}
