/*
 * Starts parsing of a local storm report batch on a new thread, or relays the error to the caller
 * with no data when the batch is null or a throwable came back.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class LocalStormReportsBatchCallback implements RequestTextProduct.BatchRequestTextProductCallback {

    final RequestTextProduct product;
    final VelocityWeatherAPI.RequestLocalStormReportsCallback callback;

    LocalStormReportsBatchCallback(RequestTextProduct product, VelocityWeatherAPI.RequestLocalStormReportsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> strings, Throwable t) {
        if (strings != null && t == null) {
            // Binds to this thread's Looper; the parse runnable posts its list back through it.
            Handler handler = new Handler();
            new Thread(new LocalStormReportsParseRunnable(this, strings, handler)).start();
        } else {
            callback.onResponse(null, t);
        }
    }
}
