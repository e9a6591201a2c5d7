/*
 * Starts parsing a batch of chart responses on a new thread. If the batch failed, it passes the
 * error straight to the caller's callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$21 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestSIGWXsCallback callback;

    VelocityWeatherAPI$21(RequestTextProduct product, VelocityWeatherAPI$RequestSIGWXsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> responses, Throwable error) {
        if(responses != null && error == null) {
            // The no-argument Handler binds to the current thread's Looper, so the results come
            // back to this thread.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$21$1(this, responses, handler))).start();
        } else {
            // This path makes no cancellation check. A null batch with a null error reaches the
            // callback as two nulls.
            this.callback.onResponse(null, error);
        }

    }


}
