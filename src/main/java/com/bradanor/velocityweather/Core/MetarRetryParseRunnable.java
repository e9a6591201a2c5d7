/*
 * Builds the Condition from the retried metar data object on a worker thread and posts it to the
 * handler, so the retry callback runs on the thread that received the response.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class MetarRetryParseRunnable implements Runnable {

    final MetarRetryCallback outer;
    final JSONObject object;
    final Handler handler;

    MetarRetryParseRunnable(MetarRetryCallback outer, JSONObject object, Handler handler) {
        this.outer = outer;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final Condition condition = VelocityWeatherAPI.parseCondition(object);
        handler.post(new MetarRetryDeliveryRunnable(this, condition));
    }
}
