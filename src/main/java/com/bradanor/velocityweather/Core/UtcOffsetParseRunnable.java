/*
 * Calls parseUtcOffset on the extracted data object off the calling thread, then posts the result
 * to the handler, which delivers it on the thread that received the response.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class UtcOffsetParseRunnable implements Runnable {

    final UtcOffsetCallback outer;
    final JSONObject object;
    final Handler handler;

    UtcOffsetParseRunnable(UtcOffsetCallback outer, JSONObject object, Handler handler) {
        this.outer = outer;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final UTCOffset utcOffset = VelocityWeatherAPI.parseUtcOffset(object);

        handler.post(new UtcOffsetDeliveryRunnable(this, utcOffset));
    }
}
