/*
 * Starts parsing of an airports text batch on a new worker thread, or passes the request's error
 * straight to the caller's callback without parsing.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class AirportsBatchCallback implements RequestTextProduct.BatchRequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestAirportsCallback callback;

    AirportsBatchCallback(RequestTextProduct product, VelocityWeatherAPI.RequestAirportsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> strings, Throwable t) {
        if (strings != null && t == null) {
            // The Handler binds to the Looper of the thread running onResponse, so that thread
            // must have one, and parsed results are posted back to it.
            Handler handler = new Handler();

            Thread thread = new Thread(new AirportsParseRunnable(this, strings, handler));
            thread.start();
        } else {
            callback.onResponse(null, t);
        }
    }
}
