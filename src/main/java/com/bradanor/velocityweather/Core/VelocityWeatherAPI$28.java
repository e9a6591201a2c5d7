/*
 * Starts parsing a batch of city responses on a new thread. If the batch failed, it forwards the
 * error to the caller's callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$28 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestCitiesCallback callback;

    VelocityWeatherAPI$28(RequestTextProduct product, VelocityWeatherAPI$RequestCitiesCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> responses, Throwable error) {
        if(responses != null && error == null) {
            // The Handler is tied to this thread's Looper, so the placemarks are delivered back
            // here.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$28$1(this, responses, handler))).start();
        } else {
            // No cancellation check is made on this path.
            this.callback.onResponse(null, error);
        }

    }


}
