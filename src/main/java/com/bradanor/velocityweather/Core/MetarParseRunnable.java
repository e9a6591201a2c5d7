/*
 * Runs parseCondition on the extracted metar data off the calling thread and posts whatever it
 * returns back through the handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class MetarParseRunnable implements Runnable {

    final MetarRequestCallback outer;
    final JSONObject object;
    final Handler handler;

    MetarParseRunnable(MetarRequestCallback outer, JSONObject object, Handler handler) {
        this.outer = outer;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final Condition condition = VelocityWeatherAPI.parseCondition(object);
        handler.post(new MetarDeliveryRunnable(this, condition));
    }
}
