/*
 * Runs on the worker thread. It parses one notams data object into a station, then posts the
 * station to the handler for delivery.
 */
package com.bradanor.velocityweather.Core;

import android.os.Handler;

import org.json.JSONObject;

final class VelocityWeatherAPI$22$1 implements Runnable {
    final VelocityWeatherAPI$22 parent;
    final JSONObject object;
    final Handler handler;

    VelocityWeatherAPI$22$1(VelocityWeatherAPI$22 parent, JSONObject object, Handler handler) {
        this.parent = parent;
        this.object = object;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Parsing runs even if the request was already canceled, because the check happens at
        // delivery.
        NOTAMStation station = VelocityWeatherAPI.parseNotamStation(this.object);
        this.handler.post(new VelocityWeatherAPI$22$1$1(this, station));
    }
}
