/*
 * Parses a batch of NOTAM responses on a new thread. If the batch failed, it hands the error
 * directly to the caller's callback.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import java.util.List;

final class VelocityWeatherAPI$24 implements RequestTextProduct$BatchRequestTextProductCallback {
    final RequestTextProduct product;
    final VelocityWeatherAPI$RequestNOTAMsCallback callback;

    VelocityWeatherAPI$24(RequestTextProduct product, VelocityWeatherAPI$RequestNOTAMsCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public final void onResponse(List<String> responses, Throwable error) {
        if(responses != null && error == null) {
            // The Handler is tied to this thread's Looper, so the station list is delivered back
            // here.
            Handler handler = new Handler();
            (new Thread(new VelocityWeatherAPI$24$1(this, responses, handler))).start();
        } else {
            // No cancellation check is made on this path. A null batch with a null error arrives
            // as two nulls.
            this.callback.onResponse(null, error);
        }

    }


}
