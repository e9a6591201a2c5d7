/*
 * Passes a local storm report batch to LocalStormReportsAltParseRunnable on a new worker thread,
 * or on failure calls the request callback with null and the throwable.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class LocalStormReportsCallback implements RequestTextProduct.BatchRequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestLocalStormReportsCallback callback;

    LocalStormReportsCallback(RequestTextProduct product, VelocityWeatherAPI.RequestLocalStormReportsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> strings, Throwable t) {
        if (strings != null && t == null) {
            // The thread running onResponse needs a Looper for this Handler, which carries the
            // worker's result back to that thread.
            Handler handler = new Handler();
            Thread thread = new Thread(new LocalStormReportsAltParseRunnable(this, strings, handler));
            thread.start();
        } else {
            callback.onResponse(null, t);
        }
    }
}
